/*
 * Shows the WiFi entries stored in conf/autowificonf.xml in an undecorated 220x290 frame, as a
 * table with a toolbar for add, edit, move up, move down and hide. The table model is refilled
 * from the file by loadTableDatas whenever data may have changed. Reordering writes the model's
 * order back to the file and then reloads it. Ticking column 2 rewrites the file so that only that
 * entry is marked used. The frame hides itself when it loses focus, unless the add/edit dialog is
 * showing.
 */
package com.zenvatro.cici.autoWiFi.ui;

import com.zenvatro.cici.autoWiFi.vo.WiFiConf;
import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;
import com.zenvatro.cici.util.ConfigFileUtil;
import com.zenvatro.cici.util.DebugUtil;
import com.zenvatro.cici.util.PngUtil;
import com.zenvatro.cici.util.TxtUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Main frame listing the configured WiFi entries.
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Date-based logger under logger/MainFrame; whether it also echoes to the screen follows
	 * DebugUtil.isLog2Screen.
	 */
	private static ILogger log = MyLogger.getDateLogger("logger/MainFrame", "MainFrame", 5,
			DebugUtil.isLog2Screen);

	// the logo label
	private JLabel logo = new JLabel();

	// toggle button for add,edit,up,down,hidden
	private WifiJToggleButton add = new WifiJToggleButton();
	private WifiJToggleButton up = new WifiJToggleButton();
	private WifiJToggleButton down = new WifiJToggleButton();
	private WifiJToggleButton edit = new WifiJToggleButton();
	private WifiJToggleButton hidden = new WifiJToggleButton();

	// dialog
	private AddEditDialog addDialog = new AddEditDialog(null, null, true);
	private AboutDialog aboutDialog = new AboutDialog();

	// button group
	private ButtonGroup bg = new ButtonGroup();

	// current mainframe visible
	private boolean mainFrameVisible = false;

	/**
	 * @return the mainFrameVisible
	 */
	public boolean isMainFrameVisible() {
		return mainFrameVisible;
	}

	/**
	 * @param mainFrameVisible
	 *            the mainFrameVisible to set
	 */
	public void setMainFrameVisible(boolean mainFrameVisible) {
		this.mainFrameVisible = mainFrameVisible;
	}

	// layout manager
	private FlowLayout flowLayoutRight = new FlowLayout();
	private BorderLayout borderLayoutCenter = new BorderLayout();

	// the main table
	private JTable autoTable = new JTable() {
		private static final long serialVersionUID = 6264536810777469019L;
	};
	/**
	 * Stays null until addAutoComponents creates it, so loadTableDatas and the click handler must
	 * not run before that point in construction.
	 */
	private WifiTableModel tm = null;

	// mouse handle
	private MouseAdapter mouseEventHandle = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			// The cast holds because this handler is attached only to the five toolbar buttons in
			// addAutoComponents.
			WifiJToggleButton source = (WifiJToggleButton) e
					.getSource();
			// Add and edit disable their button while their dialog is open, so this check stops a
			// second dialog from being opened on top of the first.
			if (!source.isEnabled())
				return;
			if (source.equals(add)) {
				add.setEnabled(false);
				log.logInfo("add dailog");
				// The modal dialog is shown from the worker's background thread, where setVisible
				// blocks until the dialog closes; done() then runs on the event thread to reload
				// the table from file and re-enable the button.
				SwingWorker<ArrayList<?>, Long> worker = new SwingWorker<ArrayList<?>, Long>() {

					@Override
					protected ArrayList<?> doInBackground() throws Exception {
						addDialog = new AddEditDialog(MainFrame.this, null, true);
						addDialog.setModal(true);
						addDialog.setVisible(true);
						return null;
					}

					@Override
					protected void done() {
						loadTableDatas();
						add.setEnabled(true);
					}
				};
				worker.execute();
			} else if (source.equals(up)) {
				log.logInfo("up list");
				// getSelectedRow returns -1 when nothing is selected, which the check below also
				// rejects.
				int selectedRow = autoTable.getSelectedRow();
				// the first row has no row above it
				if (selectedRow <= 0) {
					return;
				}
				// The row is moved in the model, the new order is saved, and the table is reloaded
				// from file; the selection then follows the row, e.g. a move up from row 3
				// reselects row 2.
				tm.upList(selectedRow);
				saveTableDatas();
				loadTableDatas();
				autoTable.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
			} else if (source.equals(down)) {
				log.logInfo("down list");
				int selectedRow = autoTable.getSelectedRow();
				// the last row has no row below it
				if (selectedRow == -1 || selectedRow == tm.getRowCount() - 1) {
					return;
				}
				tm.downList(selectedRow);
				saveTableDatas();
				loadTableDatas();
				autoTable.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
			} else if (source.equals(edit)) {
				log.logInfo("show edit dailog");
				if (autoTable.getSelectedRow() == -1) {
					JOptionPane.showMessageDialog(null, "请选择编辑项");
					return;
				}
				// Unlike add, edit shows its modal dialog directly on the event thread, so the
				// re-enable and reload below run only after the dialog closes.
				edit.setEnabled(false);
				WiFiConf wiFiConf = tm.getWifiConf(autoTable.getSelectedRow());
				addDialog = new AddEditDialog(MainFrame.this, wiFiConf, true);
				addDialog.setModal(true);
				addDialog.setVisible(true);
				edit.setEnabled(true);
				loadTableDatas();
			} else if (source.equals(hidden)) {
				log.logInfo("hidden mainframe ok");
				hiddenMainFrame();
			} else {
				log.logInfo("unkown deal with");
			}
		}
	};

	/**
	 * Reads every entry from file, sorts it by WiFiConf's natural ordering (Arrays.sort needs it
	 * to be Comparable) and replaces the model's rows. If the read fails, the empty array is
	 * returned and the table becomes empty.
	 */
	private void loadTableDatas() {
		List<WiFiConf> al = new ArrayList<WiFiConf>();
		WiFiConf[] wcs = new WiFiConf[0];
		wcs = readDataFromFile(wcs);
		Arrays.sort(wcs);
		al.addAll(Arrays.asList(wcs));
		tm.setDatas(al);
		autoTable.repaint();
	}

	/**
	 * The array passed in serves as the type hint for the read. On IOException the trace is
	 * printed and the caller's array, empty in every call here, comes back unchanged.
	 */
	private WiFiConf[] readDataFromFile(WiFiConf[] wcs) {
		try {
			wcs = (WiFiConf[]) new ConfigFileUtil()
					.readConfigFile("conf" + File.separator + "autowificonf.xml", wcs);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return wcs;
	}

	/**
	 * Writes the rows in the model's current order, so moves made by upList/downList persist.
	 */
	private void saveTableDatas() {
		WiFiConf[] wcs = tm.getDatas().toArray(new WiFiConf[0]);
		saveDatasToFile(wcs);
	}

	private void saveDatasToFile(WiFiConf[] wcs) {
		try {
			new ConfigFileUtil().saveConfigFile(wcs, "conf" + File.separator + "autowificonf.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the frame and the add/edit dialog so that only the about dialog stays on screen.
	 */
	protected void ShowAboutDialog() {
		aboutDialog.setVisible(true);
		addDialog.setVisible(false);
		this.setVisible(false);
	}

	protected void hiddeAboutDialog() {
		aboutDialog.setVisible(false);
	}

	/**
	 * main panel construction function
	 */
	public MainFrame() {
		// setUndecorated must be called before the frame becomes displayable, so it comes before
		// any packing or showing.
		log.logInfo("实现面板布局操作");
		setUndecorated(true);
		initComponents();
		addAutoComponents();
		log.logInfo("实现面板布局操作--0k");
	}

	/**
	 * @Title: initComponents
	 * @Description: set the frame size and hide it when it loses focus
	 * @return void
	 */
	private void initComponents() {
		this.setPreferredSize(new Dimension(220, 290));
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowDeactivated(WindowEvent e) {
				// Opening the modal add/edit dialog deactivates this frame; without this check,
				// opening the dialog would hide the frame. addDialog is created at field
				// initialisation, so it is never null here.
				if (addDialog.isVisible()) {
					return;
				}
				log.logInfo("mainFrame windowDeactivated");
				hiddenMainFrame();
			}
		});
	}

	/*
	 * hidden mainframe
	 */
	private void hiddenMainFrame() {
		// Clears the visibility flag along with the frame and hides both child dialogs, so nothing
		// stays on screen after hiding.
		this.setAlwaysOnTop(false);
		this.setMainFrameVisible(false);
		this.setVisible(false);
		addDialog.setVisible(false);
		aboutDialog.setVisible(false);
	}

	/**
	 * @Title: addAutoComponents
	 * @Description: add autoline compents
	 * @return void
	 */
	private void addAutoComponents() {
		// All five buttons join one ButtonGroup.
		bg.add(add);
		bg.add(up);
		bg.add(down);
		bg.add(edit);
		bg.add(hidden);
		logo.setText(TxtUtil.getMessageByKey("logo.name"));
		logo.setIcon(PngUtil.getImageIcon("wifi16X16.png"));
		add.setIcon(PngUtil.getImageIcon("add16X16.png"));
		add.setToolTipText("新增");
		add.addMouseListener(mouseEventHandle);
		up.setIcon(PngUtil.getImageIcon("up16X16.png"));
		up.setToolTipText("上移");
		up.addMouseListener(mouseEventHandle);
		down.setIcon(PngUtil.getImageIcon("down16X16.png"));
		down.setToolTipText("下移");
		down.addMouseListener(mouseEventHandle);
		edit.setIcon(PngUtil.getImageIcon("edit16X16.png"));
		edit.setToolTipText("编辑");
		edit.addMouseListener(mouseEventHandle);
		hidden.setIcon(PngUtil.getImageIcon("invisible16X16.png"));
		hidden.setToolTipText("隐藏");
		hidden.addMouseListener(mouseEventHandle);
		JPanel toolPanel = new JPanel();
		flowLayoutRight.setAlignment(FlowLayout.RIGHT);
		flowLayoutRight.setHgap(0);
		toolPanel.setLayout(flowLayoutRight);
		toolPanel.add(add);
		toolPanel.add(edit);
		toolPanel.add(up);
		toolPanel.add(down);
		toolPanel.add(hidden);
		JPanel logoPanel = new JPanel();
		logoPanel.add(logo);
		JPanel menuPanel = new JPanel();
		menuPanel.setLayout(new BorderLayout());
		menuPanel.add(logoPanel, BorderLayout.WEST);
		menuPanel.add(toolPanel, BorderLayout.CENTER);
		// The model starts with no data; loadTableDatas fills it before it is set on the table, so
		// the column model below has columns 0 to 2 to size.
		tm = new WifiTableModel(null);
		loadTableDatas();
		autoTable.setModel(tm);
		// Column widths are capped at 40, 130 and 40 pixels; column 2 is the one the listener
		// below treats as the in-use flag.
		autoTable.getColumnModel().getColumn(0).setMaxWidth(40);
		autoTable.getColumnModel().getColumn(1).setMaxWidth(130);
		autoTable.getColumnModel().getColumn(2).setMaxWidth(40);
		autoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tm.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				// Only edits to column 2 are handled, and getFirstRow gives the edited row's index
				// in the model.
				if (e.getColumn() != 2) {
					return;
				}
				WiFiConf wfc = tm.getWifiConf(e.getFirstRow());
				// Clearing a tick only changes the model; the file is rewritten only when an entry
				// is ticked.
				if (!wfc.isUsed()) {
					return;
				}
				// only the checked entry stays in use
				WiFiConf[] wcs = new WiFiConf[0];
				wcs = readDataFromFile(wcs);
				// an empty read (the file could not be read) is not saved over the file
				if (wcs.length == 0) {
					return;
				}
				// The file copy is matched with equals. For example, with entries A, B and C in
				// the file and B ticked, A and C are saved as unused and B as used.
				for (WiFiConf wc : wcs) {
					if (wc.equals(wfc)) {
						wc.setUsed(true);
					} else {
						wc.setUsed(false);
					}
				}
				saveDatasToFile(wcs);
				loadTableDatas();
				autoTable.repaint();
			}
		});
		JScrollPane jsPanel = new JScrollPane();
		jsPanel.getViewport().add(autoTable);
		this.setLayout(borderLayoutCenter);
		this.add(menuPanel, BorderLayout.NORTH);
		this.add(jsPanel, BorderLayout.CENTER);
	}

	/**
	 * The reload runs on the caller's thread, and only the repaint is queued onto the event
	 * thread.
	 */
	public void updateTable() {
		this.loadTableDatas();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				autoTable.repaint();
			}
		});
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Standalone launch: builds, packs and shows the frame, and disposes of it on close.
		MainFrame t = new MainFrame();
		t.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		t.pack();
		t.setVisible(true);
		t.toFront();
	}
}
