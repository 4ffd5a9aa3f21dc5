/*
 * Shows a 275x180 registration dialog with three tabs: a user-info form, a license-file import and
 * a read-only view of registered details. In the form tab, cancel hides the dialog without checks;
 * submit first checks that name, email and phone are filled in, shows a single message naming the
 * empty ones, and otherwise hands off to saveUploadInfo. In the license tab, a chosen .dat file is
 * read on the WindowUtil.execFixed executor, and its bytes go through SecurityUtil's parse and
 * check; any failure is only logged. Every OK button just hides the dialog.
 */
package com.zenvatro.cici.autoWiFi.ui;

import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;
import com.zenvatro.cici.util.DebugUtil;
import com.zenvatro.cici.util.SecurityUtil;
import com.zenvatro.cici.util.TxtUtil;
import com.zenvatro.cici.util.WindowUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Register dialog.
 */
public class RegisterDialog extends JDialog {

	/**
	 * Date-based logger under logger/RegisterDialog, echoing to the screen when
	 * DebugUtil.isLog2Screen is set.
	 */
	private static ILogger log = MyLogger.getDateLogger("logger/RegisterDialog", "RegisterDialog",
			5, DebugUtil.isLog2Screen);

	private static final long serialVersionUID = 1L;
	private JLabel memoLab = new JLabel(TxtUtil.getMessageByKey("register.memo"));
	private JLabel nameLab = new JLabel(TxtUtil.getMessageByKey("register.name"));
	private JLabel emaiLab = new JLabel(TxtUtil.getMessageByKey("register.email"));
	private JLabel cellLab = new JLabel(TxtUtil.getMessageByKey("register.cell"));
	private JTextField nameTxt = new JTextField("");
	private JTextField emailTxt = new JTextField("");
	private JTextField cellTxt = new JTextField("");
	private JButton smt = new JButton(TxtUtil.getMessageByKey("register.submit")), ack = new JButton(
			TxtUtil.getMessageByKey("register.register")), canl = new JButton(
			TxtUtil.getMessageByKey("register.cancel"));
	private JTabbedPane jtabP = new JTabbedPane();

	public RegisterDialog() {
		initComponents();
	}

	/**
	 * The tabs are added in creation order: user info, license, registered info.
	 * setLocationRelativeTo(null) centres the dialog on the screen.
	 */
	private void initComponents() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(275, 180);
		setTitle(TxtUtil.getMessageByKey("register.title"));
		setLocationRelativeTo(null);
		add(jtabP);
		createUserInfoPanel();
		createLicensePanel();
		createRegisterInfoPanel();
	}

	/**
	 * @Title: createUserInfoPanel
	 * @Description: 创建用户信息面板
	 * @return void
	 */
	private void createUserInfoPanel() {
		JPanel userPanel = new JPanel();
		// Seven columns and nine rows with 2dlu edge padding; content sits in columns 2 to 6. For
		// example, xywh(2, 2, 5, 1) spans columns 2 to 6 of row 2.
		FormLayout layout = new FormLayout(
				"center:2dlu,center:30dlu,center:20dlu,center:30dlu,center:20dlu,center:30dlu,center:2dlu",
				"center:2dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:2dlu");
		CellConstraints cc = new CellConstraints();
		userPanel.setLayout(layout);
		userPanel.add(memoLab, cc.xywh(2, 2, 5, 1, CellConstraints.CENTER, CellConstraints.CENTER));
		userPanel.add(nameLab, cc.xywh(2, 3, 1, 1));
		userPanel.add(nameTxt, cc.xywh(3, 3, 4, 1));
		userPanel.add(emaiLab, cc.xywh(2, 4, 1, 1));
		userPanel.add(emailTxt, cc.xywh(3, 4, 4, 1));
		userPanel.add(cellLab, cc.xywh(2, 5, 1, 1));
		userPanel.add(cellTxt, cc.xywh(3, 5, 4, 1));
		userPanel.add(smt, cc.xywh(2, 6, 2, 1));
		userPanel.add(canl, cc.xywh(5, 6, 2, 1));
		MouseAdapter mouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// flag starts true and is cleared by any failed check; sb collects the names of
				// the empty fields for one combined message.
				boolean flag = true;
				StringBuilder sb = new StringBuilder();
				JButton source = (JButton) e.getSource();
				// Cancel hides the dialog before any validation runs, so empty fields never block
				// closing.
				if (source.equals(canl)) {
					setVisible(false);
					return;
				}
				if (source.equals(ack)) {
					flag = checkParamenter1(flag, sb);
					if (cellTxt.getText().length() == 0) {
						flag = false;
						sb.append((sb.length() == 0 ? "请填写" : "") + "注册码,");
					}
					showMessageDialog(flag, sb);
				}
				// Submit checks name, email and phone; the message dialog appears only if at least
				// one is empty.
				if (source.equals(smt)) {
					flag = checkParamenter1(flag, sb);
					showMessageDialog(flag, sb);
				}
				// Only input that passes every check reaches saveUploadInfo.
				if (!flag) {
					return;
				}
				saveUploadInfo();
			}

			// Runs on the shared WindowUtil.execFixed executor, off the event thread; its task
			// only writes a log line.
			private void saveUploadInfo() {
				WindowUtil.execFixed.execute(new Runnable() {

					@Override
					public void run() {
						log.logInfo("方法未实现");
					}
				});
			}

			// Called with flag false only after at least one field name ending in a comma was
			// appended. For example, "请填写姓名,邮箱," becomes "请填写姓名,邮箱!".
			private void showMessageDialog(boolean flag, StringBuilder sb) {
				if (flag) {
					return;
				}
				// replace the trailing comma
				sb.setLength(sb.length() - 1);
				sb.append("!");
				JOptionPane.showMessageDialog(RegisterDialog.this, sb.toString());
			}

			// The prefix is added only before the first missing field, and flag is returned
			// unchanged when all three fields are filled in.
			private boolean checkParamenter1(boolean flag, StringBuilder sb) {
				if (nameTxt.getText().length() == 0) {
					flag = false;
					sb.append((sb.length() == 0 ? "请填写" : "") + "姓名,");
				}
				if (emailTxt.getText().length() == 0) {
					flag = false;
					sb.append((sb.length() == 0 ? "请填写" : "") + "邮箱,");
				}
				if (cellTxt.getText().length() == 0) {
					flag = false;
					sb.append((sb.length() == 0 ? "请填写" : "") + "手机,");
				}
				return flag;
			}
		};
		smt.addMouseListener(mouseListener);
		canl.addMouseListener(mouseListener);
		jtabP.add(TxtUtil.getMessageByKey("register.tab1"), userPanel);
	}

	/**
	 * @Title: createLicensePanel
	 * @Description: 创建授权panel
	 * @return void
	 */
	private void createLicensePanel() {
		JPanel userPanel = new JPanel();
		jtabP.add(TxtUtil.getMessageByKey("register.tab2"), userPanel);
		FormLayout layout = new FormLayout(
				"center:2dlu,center:30dlu,center:20dlu,center:30dlu,center:20dlu,center:30dlu,center:2dlu",
				"center:2dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:2dlu");
		CellConstraints cc = new CellConstraints();
		userPanel.setLayout(layout);
		JLabel memoLab = new JLabel(TxtUtil.getMessageByKey("register.memo3"));
		JLabel licenLab = new JLabel(TxtUtil.getMessageByKey("register.licen"));
		JTextField licenTxt = new JTextField("");
		userPanel.add(memoLab, cc.xywh(2, 2, 5, 1, CellConstraints.CENTER, CellConstraints.CENTER));
		userPanel.add(licenLab, cc.xywh(2, 3, 1, 1));
		userPanel.add(licenTxt, cc.xywh(3, 3, 4, 1));
		licenTxt.setEnabled(false);
		final JButton browser = new JButton(TxtUtil.getMessageByKey("register.browser"));
		final JButton smt = new JButton(TxtUtil.getMessageByKey("register.ok"));
		MouseAdapter mouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// OK only hides the dialog; it does not wait for a running license check.
				if (e.getSource().equals(smt)) {
					setVisible(false);
					return;
				}
				if (e.getSource().equals(browser)) {
					JFileChooser jfc = new JFileChooser();
					jfc.setFileFilter(new FileFilter() {

						@Override
						public boolean accept(File f) {
							// Matches any file name ending in "dat", for example license.dat.
							if (f.getName().endsWith("dat")) {
								return true;
							}
							return false;
						}

						@Override
						public String getDescription() {
							return "*.dat file. example : license.dat";
						}
					});
					jfc.setMultiSelectionEnabled(false);
					jfc.showOpenDialog(RegisterDialog.this);
					// getSelectedFile is null when the chooser was closed without a selection, so
					// nothing is processed.
					if (jfc.getSelectedFile() == null) {
						return;
					}
					processLicence(jfc.getSelectedFile());
				}
			}

			/**
			 * @Title: processLicence
			 * @Description: do the licence valid
			 * @return void
			 */
			private void processLicence(final File licenFile) {
				// The file is read and checked on the WindowUtil.execFixed executor, keeping the
				// event thread free; try-with-resources closes the stream on every path.
				WindowUtil.execFixed.execute(new Runnable() {

					@Override
					public void run() {
						// read the license file
						try (FileInputStream keyfis = new FileInputStream(licenFile)) {
							// The buffer is sized from available(), filled by one read, and passed
							// to paserLicense, whose result goes to checkCode.
							byte[] encKey = new byte[keyfis.available()];
							keyfis.read(encKey);
							// licence checker
							SecurityUtil su = new SecurityUtil();
							su.checkCode(su.paserLicense(encKey));
						} catch (Exception e) {
							// Any failure in reading, parsing or checking is only logged, and no
							// message is shown to the user.
							log.logErro(e);
						}
					}
				});
			}
		};
		smt.addMouseListener(mouseListener);
		browser.addMouseListener(mouseListener);
		// The browse and OK buttons share the row/column grid of the other tabs, so they line up
		// with the form tab's cancel button.
		userPanel.add(browser, cc.xywh(5, 4, 2, 1));
		userPanel.add(smt, cc.xywh(5, 6, 2, 1));
	}

	/**
	 * @Title: createRegisterInfoPanel
	 * @Description: 当前用户已经注册信息panel显示
	 * @return void
	 */
	private void createRegisterInfoPanel() {
		JPanel userPanel = new JPanel();
		jtabP.add(TxtUtil.getMessageByKey("register.tab3"), userPanel);
		FormLayout layout = new FormLayout(
				"center:2dlu,center:30dlu,center:20dlu,center:30dlu,center:20dlu,center:30dlu,center:2dlu",
				"center:2dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:2dlu");
		CellConstraints cc = new CellConstraints();
		userPanel.setLayout(layout);
		JLabel memoLab = new JLabel(TxtUtil.getMessageByKey("register.memo3"));
		JLabel emaiLab = new JLabel(TxtUtil.getMessageByKey("register.email"));
		JLabel cellLab = new JLabel(TxtUtil.getMessageByKey("register.cell"));
		JLabel expiredLab = new JLabel(TxtUtil.getMessageByKey("register.expired"));
		JTextField emailTxt = new JTextField("");
		JTextField cellTxt = new JTextField("");
		JTextField expiredTxt = new JTextField("");
		userPanel.add(memoLab, cc.xywh(2, 2, 5, 1, CellConstraints.CENTER, CellConstraints.CENTER));
		userPanel.add(emaiLab, cc.xywh(2, 3, 1, 1));
		userPanel.add(emailTxt, cc.xywh(3, 3, 4, 1));
		userPanel.add(cellLab, cc.xywh(2, 4, 1, 1));
		userPanel.add(cellTxt, cc.xywh(3, 4, 4, 1));
		userPanel.add(expiredLab, cc.xywh(2, 5, 1, 1));
		userPanel.add(expiredTxt, cc.xywh(3, 5, 4, 1));
		// These fields are display-only; no code here fills them.
		emailTxt.setEnabled(false);
		cellTxt.setEnabled(false);
		expiredTxt.setEnabled(false);
		final JButton smt = new JButton(TxtUtil.getMessageByKey("register.ok"));
		MouseAdapter mouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The listener is attached only to this tab's OK button, so any press on it hides
				// the dialog.
				setVisible(false);
			}
		};
		smt.addMouseListener(mouseListener);
		userPanel.add(smt, cc.xywh(5, 6, 2, 1));
	}

	/**
	 * Standalone launch: the content pane takes the 275x180 size from setSize, so pack keeps that
	 * size, and the dialog is shown on the event thread.
	 */
	public static void main(String[] args) {
		final RegisterDialog dialog = new RegisterDialog();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);
		dialog.getContentPane().setPreferredSize(dialog.getSize());
		dialog.pack();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.setVisible(true);
			}
		});
	}

}
