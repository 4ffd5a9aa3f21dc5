/*
 * Drives MainFrame and AddEditDialog through their components. find walks the component tree,
 * button picks a button by text or tooltip, and click sends it a synthetic mouse click.
 * clickForMessage clicks off the waiting thread so that a modal message can be read and closed.
 * Each test starts from inRange and checks results by reading conf/autowificonf.xml back through
 * saved.
 */
package com.zenvatro.cici.autoWiFi.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvatro.cici.autoWiFi.service.WiFiServiceTest;
import com.zenvatro.cici.autoWiFi.vo.WiFiConf;
import com.zenvatro.cici.util.ConfigFileUtil;
import com.zenvatro.cici.util.TxtUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the windows as a user would, with clicks on their buttons; needs a display. The netsh
 * stand-in offers HomeNet and Office on the interface WLAN.
 */
class WindowsTest {
	private static final String CONF = "conf" + File.separator + "autowificonf.xml";

	@BeforeEach
	void state() throws Exception {
		WiFiServiceTest.inRange();
	}

	/**
	 * Writes the entries in the order given, so tests can store ids out of order.
	 */
	private static void save(WiFiConf... wcs) throws Exception {
		new ConfigFileUtil<WiFiConf[]>().saveConfigFile(wcs, CONF);
	}

	/**
	 * Sorted by id through WiFiConf.compareTo, so an entry's index is its rank by id.
	 */
	private static WiFiConf[] saved() throws Exception {
		WiFiConf[] wcs = new ConfigFileUtil<WiFiConf[]>().readConfigFile(CONF, new WiFiConf[0]);
		Arrays.sort(wcs);
		return wcs;
	}

	private static WiFiConf entry(int id, String ssid) {
		return WiFiServiceTest.entry(id, ssid, "");
	}

	/**
	 * Depth first in component order, each container before its children. The tests pick text
	 * fields by their index in this order.
	 */
	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Takes the first match in find order. A missing button fails the test with its label.
	 */
	private static JComponent button(Container root, String textOrTip) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + textOrTip);
	}

	/**
	 * Sends only MOUSE_CLICKED, with no press or release, so the event reaches mouse listeners but
	 * does not arm the button or fire its action listeners. The event is handled on the calling
	 * thread.
	 */
	private static void click(Component c) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1,
				false, MouseEvent.BUTTON1));
	}

	/** Clicks a button whose handler shows a message, and closes the message; gives its text. */
	private static String clickForMessage(Component c) throws Exception {
		// invokeLater, not invokeAndWait: the handler blocks in the modal message, so waiting for
		// it here would hang the test.
		SwingUtilities.invokeLater(() -> click(c));
		// Polls up to 100 × 100 ms = 10 s for a showing window that holds a JOptionPane.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				List<JOptionPane> panes = find(w, JOptionPane.class);
				if (w.isShowing() && !panes.isEmpty()) {
					String message = String.valueOf(panes.get(0).getMessage());
					// Setting the pane's value closes the dialog that JOptionPane made for it.
					SwingUtilities.invokeAndWait(() -> panes.get(0).setValue(JOptionPane.OK_OPTION));
					// the handler goes on once the message is closed; this waits for its end
					SwingUtilities.invokeAndWait(() -> {});
					return message;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown");
	}

	@Test
	void mainFrameListsEntriesByIdAndUpDownSwapAndSave() throws Exception {
		// Deleting the file first means the frame opens with zero rows.
		Files.deleteIfExists(Paths.get(CONF));
		AtomicReference<MainFrame> frame = new AtomicReference<MainFrame>();
		SwingUtilities.invokeAndWait(() -> {
			frame.set(new MainFrame());
			frame.get().pack();
			frame.get().setVisible(true);
		});
		JTable table = find(frame.get().getContentPane(), JTable.class).get(0);
		assertEquals(0, table.getRowCount());

		// the switch task's refresh shows what the file holds now
		save(entry(2, "C"), entry(0, "A"), entry(1, "B"));
		// Called off the event thread. The first empty invokeAndWait runs what updateTable queued,
		// and the second runs anything that work queued in turn.
		frame.get().updateTable();
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
		// The table's height must follow the new row count: 3 rows × row height.
		assertEquals(3 * table.getRowHeight(), table.getHeight());
		for (int row = 0; row < 3; row++) {
			// Rows are shown by id although the file holds C, A, B: row 0 is id 0, A.
			assertEquals(row, table.getValueAt(row, 0));
			assertEquals("ABC".substring(row, row + 1), table.getValueAt(row, 1));
		}

		// Row 1 is B. Moving it up swaps it with A, so B, A, C read by id.
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(1, 1);
			click(button(frame.get().getContentPane(), "上移"));
		});
		assertEquals("[B, A, C]", Arrays.toString(Arrays.stream(saved()).map(WiFiConf::getSsid).toArray()));

		// Row 1 is now A. Moving it down swaps it with C, giving B, C, A, and the table shows C at
		// row 1 with no separate refresh.
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(1, 1);
			click(button(frame.get().getContentPane(), "下移"));
		});
		assertEquals("[B, C, A]", Arrays.toString(Arrays.stream(saved()).map(WiFiConf::getSsid).toArray()));
		assertEquals("C", table.getValueAt(1, 1));
		SwingUtilities.invokeAndWait(frame.get()::dispose);
	}

	@Test
	void addEditDialogChecksAddsAndEdits() throws Exception {
		// HomeNet takes id 0, so the entry added below must get id 1.
		save(entry(0, "HomeNet"));
		AtomicReference<AddEditDialog> dialog = new AtomicReference<AddEditDialog>();
		SwingUtilities.invokeAndWait(() -> dialog.set(new AddEditDialog(null, null, true)));
		Container pane = dialog.get().getContentPane();
		JComponent ack = button(pane, TxtUtil.getMessageByKey("add.ack"));
		List<JTextField> fields = find(pane, JTextField.class);

		// Neither message click saves: the count stays 1. The first click is on the untouched form
		// and the second comes after choosing Office.
		assertEquals(TxtUtil.getMessageByKey("add.msg1"), clickForMessage(ack));
		find(pane, JComboBox.class).get(0).setSelectedItem("Office");
		assertEquals(TxtUtil.getMessageByKey("add.msg9") + TxtUtil.getMessageByKey("add.msg4"), clickForMessage(ack));
		assertEquals(1, saved().length);

		// Filled by index in component order. The assertions below show that field 0 is saved as
		// the IP and field 4 as the second DNS.
		String[] values = { "192.168.1.20", "255.255.255.0", "192.168.1.1", "8.8.8.8", "8.8.8.8" };
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
		// A valid form saves with no message, so plain invokeAndWait is enough.
		SwingUtilities.invokeAndWait(() -> click(ack));
		WiFiConf added = saved()[1];
		assertEquals(1, added.getId());
		assertEquals("Office", added.getSsid());
		// The interface is saved as wlan.
		assertEquals("wlan", added.getNetName());
		assertEquals("192.168.1.20", added.getIp());

		SwingUtilities.invokeAndWait(() -> dialog.set(new AddEditDialog(null, added, true)));
		pane = dialog.get().getContentPane();
		fields = find(pane, JTextField.class);
		JComponent editAck = button(pane, TxtUtil.getMessageByKey("add.ack"));
		// An IP with three parts, 192.168.1, gets the same messages and must leave the dialog
		// open.
		fields.get(0).setText("192.168.1");
		assertEquals(TxtUtil.getMessageByKey("add.msg9") + TxtUtil.getMessageByKey("add.msg4"), clickForMessage(editAck));
		assertTrue(dialog.get().isDisplayable());
		fields.get(0).setText("192.168.1.20");
		fields.get(4).setText("8.8.4.4");
		SwingUtilities.invokeAndWait(() -> click(editAck));
		// A valid edit closes the dialog and replaces the entry instead of adding one: the count
		// stays 2.
		assertFalse(dialog.get().isDisplayable());
		assertEquals(2, saved().length);
		assertEquals("8.8.4.4", saved()[1].getDns2());
		assertEquals("8.8.8.8", saved()[1].getDns1());

		// back to DHCP: the address fields still hold text, but nothing of it is saved
		WiFiConf edited = saved()[1];
		SwingUtilities.invokeAndWait(() -> dialog.set(new AddEditDialog(null, edited, true)));
		Container dhcpPane = dialog.get().getContentPane();
		// Picks the second radio of each group on the event thread, then saves.
		SwingUtilities.invokeAndWait(() -> {
			((AbstractButton) button(dhcpPane, TxtUtil.getMessageByKey("ip.radio2"))).setSelected(true);
			((AbstractButton) button(dhcpPane, TxtUtil.getMessageByKey("net.radio2"))).setSelected(true);
			click(button(dhcpPane, TxtUtil.getMessageByKey("add.ack")));
		});
		assertEquals("", saved()[1].getIp());
		assertEquals("", saved()[1].getGateway());
		assertEquals("", saved()[1].getDns1());
	}

	@Test
	void addDialogStaysOpenUntilTheEntryIsSaved() throws Exception {
		// Removes conf/ itself, so the first save has no folder to write into.
		for (File f : new File("conf").listFiles()) {
			f.delete();
		}
		Files.delete(Paths.get("conf"));
		AtomicReference<AddEditDialog> dialog = new AtomicReference<AddEditDialog>();
		SwingUtilities.invokeAndWait(() -> dialog.set(new AddEditDialog(null, null, true)));
		Container pane = dialog.get().getContentPane();
		String[] values = { "192.168.1.20", "255.255.255.0", "192.168.1.1", "8.8.8.8", "8.8.4.4" };
		for (int i = 0; i < values.length; i++) {
			find(pane, JTextField.class).get(i).setText(values[i]);
		}
		JComponent ack = button(pane, TxtUtil.getMessageByKey("add.ack"));
		SwingUtilities.invokeAndWait(() -> click(ack));
		// A failed save must keep the dialog open so nothing typed is lost.
		assertTrue(dialog.get().isDisplayable());

		// Once the folder exists, the same click saves and closes. No SSID was chosen, so HomeNet,
		// the first network in range, is saved.
		Files.createDirectories(Paths.get("conf"));
		SwingUtilities.invokeAndWait(() -> click(ack));
		assertFalse(dialog.get().isDisplayable());
		assertEquals("HomeNet", saved()[0].getSsid());
		assertEquals("192.168.1.20", saved()[0].getIp());
	}
}
