/*
 * Edits one WiFi profile in a modal dialog and saves it into an XML list on disk. The constructor
 * first fills the SSID box from an access-point scan and the interface box from a network
 * interface scan, then loads the given profile into the fields; a null profile means add mode.
 * Pressing OK validates the fields, copies them into the profile and rewrites the whole list with
 * the new or replaced entry, and the caller reads the result through getWiFiConf once the modal
 * dialog returns. Radio buttons switch between manual and DHCP settings and enable or disable the
 * matching text fields.
 */
package com.zenvatro.cici.autoWiFi.ui;

import com.zenvatro.cici.autoWiFi.service.WiFiService;
import com.zenvatro.cici.autoWiFi.vo.WiFiConf;
import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;
import com.zenvatro.cici.util.ConfigFileUtil;
import com.zenvatro.cici.util.DebugUtil;
import com.zenvatro.cici.util.TxtUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AddEditDialog extends JDialog {

	private static ILogger log = MyLogger.getDateLogger("logger/AddEditDialog",
			"AddEditDialog", 5, DebugUtil.isLog2Screen);
	private static final long serialVersionUID = 1L;
	/**
	 * Null means add mode; newWIFIprocess creates it on a successful add so the caller can read it
	 * back afterwards.
	 */
	private WiFiConf wiFiConf = null;
	/**
	 * Enables every input; when false the dialog only shows the profile and no field can be
	 * changed.
	 */
	private boolean isEdit = false;
	private JLabel Jssid = new JLabel(TxtUtil.getMessageByKey("ssid.name"));
	private JLabel Jnet = new JLabel(TxtUtil.getMessageByKey("wifi.name"));
	private JRadioButton confIpByHandRadio = new JRadioButton(
			TxtUtil.getMessageByKey("ip.radio1"));
	private JRadioButton confIpByDhcpRadio = new JRadioButton(
			TxtUtil.getMessageByKey("ip.radio2"));
	private ButtonGroup JIpGroup = new ButtonGroup();
	private JRadioButton confDnsByHandRadio = new JRadioButton(
			TxtUtil.getMessageByKey("net.radio1"));
	private JRadioButton confDnsByDhcpRadio = new JRadioButton(
			TxtUtil.getMessageByKey("net.radio2"));
	private ButtonGroup JNetGroup = new ButtonGroup();
	private JLabel JIp = new JLabel(TxtUtil.getMessageByKey("ip.address"));
	private JLabel JMask = new JLabel(TxtUtil.getMessageByKey("ip.mask"));
	private JLabel JGate = new JLabel(TxtUtil.getMessageByKey("ip.gate"));
	private JLabel JDns1 = new JLabel(TxtUtil.getMessageByKey("dns1"));
	private JLabel JDns2 = new JLabel(TxtUtil.getMessageByKey("dns2"));
	private JComboBox JsidCom = new JComboBox();
	private JComboBox JnetCom = new JComboBox();
	private JTextField JipTxt = new JTextField("");
	private JTextField JmaskTxt = new JTextField("");
	private JTextField JgateTxt = new JTextField("");
	private JTextField Jdns1Txt = new JTextField("");
	private JTextField Jdns2Txt = new JTextField("");
	private JButton ack = new JButton(TxtUtil.getMessageByKey("add.ack"));
	private JButton canl = new JButton(TxtUtil.getMessageByKey("add.canl"));
	public WiFiConf getWiFiConf() {
		return wiFiConf;
	}
	/**
	 * Lets one dialog be reused for another profile; the title changes only for a non-null
	 * profile, so passing null keeps the previous title.
	 */
	public void setWiFiConf(WiFiConf wiFiConf,boolean isEdit) {
		this.wiFiConf = wiFiConf;
		this.isEdit=isEdit;
		if(wiFiConf!=null){
			this.setTitle(TxtUtil.getMessageByKey("edit.name"));
		}
		updateAddEditDialog();
	}
	/**
	 * initComponents must run before updateAddEditDialog, because the update looks up the
	 * profile's SSID among the scanned items filled in there.
	 */
	public AddEditDialog(Frame parent,WiFiConf wf,boolean isEdit) {
		super(parent);
		this.wiFiConf = wf;
		this.isEdit=isEdit;
		initComponents();
		updateAddEditDialog();
	}

	private void initComponents() {

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(270, 310);
		setTitle(TxtUtil.getMessageByKey("add.name"));
		setLocationRelativeTo(null);
		setResizable(false);
		// Modal, so setVisible blocks the caller until dispose runs in ackProcess or canlProcess.
		setModal(true);

		// Four columns and ten equal rows; labels take column 1 and each field spans columns 2 to
		// 4, while the radio pairs and the buttons split a row into halves.
		FormLayout layout = new FormLayout(
				"center:40dlu,center:20dlu,center:40dlu,center:20dlu",
				// 1 2 3 4 5 6 7 8 9 0
				"center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu,center:18dlu");
		CellConstraints cc = new CellConstraints();

		setLayout(layout);

		// line 1
		add(Jssid, cc.xywh(1, 1, 1, 1));
		add(JsidCom, cc.xywh(2, 1, 3, 1));
		// line 2
		add(Jnet, cc.xywh(1, 2, 1, 1));
		add(JnetCom, cc.xywh(2, 2, 3, 1));
		// line 3
		add(confIpByHandRadio, cc.xywh(1, 3, 2, 1));
		add(confIpByDhcpRadio, cc.xywh(3, 3, 2, 1));
		// line 4
		add(JIp, cc.xywh(1, 4, 1, 1));
		add(JipTxt, cc.xywh(2, 4, 3, 1));
		// line 5
		add(JMask, cc.xywh(1, 5, 1, 1));
		add(JmaskTxt, cc.xywh(2, 5, 3, 1));
		// line 6
		add(JGate, cc.xywh(1, 6, 1, 1));
		add(JgateTxt, cc.xywh(2, 6, 3, 1));
		// line 7
		add(confDnsByHandRadio, cc.xywh(1, 7, 2, 1));
		add(confDnsByDhcpRadio, cc.xywh(3, 7, 2, 1));
		// line 8
		add(JDns1, cc.xywh(1, 8, 1, 1));
		add(Jdns1Txt, cc.xywh(2, 8, 3, 1));
		// line 9
		add(JDns2, cc.xywh(1, 9, 1, 1));
		add(Jdns2Txt, cc.xywh(2, 9, 3, 1));
		// line 10
		add(ack, cc.xywh(1, 10, 1, 1));
		add(canl, cc.xywh(3, 10, 1, 1));
		pack();

		JIpGroup.add(confIpByHandRadio);
		JIpGroup.add(confIpByDhcpRadio);
		// A ChangeListener also fires on rollover and press, not only on selection, so it
		// re-applies the enabled state each time. Choosing manual IP also selects manual DNS and
		// disables DNS by DHCP, so a static address goes with static DNS servers.
		confIpByHandRadio.addChangeListener(new ChangeListener() {
			// 手动配置IP状态改变了
			@Override
			public void stateChanged(ChangeEvent e) {
				JRadioButton source = (JRadioButton) e.getSource();
				// 手动配置IP，IP、子网掩码、网关都可用可编辑
				JipTxt.setEnabled(source.isSelected());
				JmaskTxt.setEnabled(source.isSelected());
				JgateTxt.setEnabled(source.isSelected());
				if (source.isSelected()) {
					// 强制设置DNS手动配置选中，且不可用
					confDnsByHandRadio.setSelected(true);
					confDnsByDhcpRadio.setEnabled(false);
				} else {
					confDnsByDhcpRadio.setEnabled(true);
				}
			}

		});
		JNetGroup.add(confDnsByHandRadio);
		JNetGroup.add(confDnsByDhcpRadio);
		confDnsByHandRadio.addChangeListener(new ChangeListener() {
			// 手动配置DNS状态改变了
			@Override
			public void stateChanged(ChangeEvent e) {
				JRadioButton source = (JRadioButton) e.getSource();
				// 手动配置DNS，DNS IP都可用
				Jdns1Txt.setEnabled(source.isSelected());
				Jdns2Txt.setEnabled(source.isSelected());

			}

		});
		// The scans run while the dialog is built, so the lists reflect the moment it opens; an
		// empty SSID list leaves nothing selected, and checkParamenters then refuses OK.
		WiFiService wc = new WiFiService();
		List<String> ls = wc.scanWiFiAP();
		for (int i = 0; i < ls.size(); i++) {
			JsidCom.addItem(ls.get(i));
		}
		List<WiFiConf> ln = wc.scanNetInterface();
		for (int i = 0; i < ln.size(); i++) {
			JnetCom.addItem(ln.get(i).getNetName());
		}
		// One listener serves both buttons, telling them apart by the event source; it reacts to
		// mouse clicks only, so activating a button from the keyboard does not reach it.
		MouseAdapter mouseListener = new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent event) {
				JButton source = (JButton) event.getSource();
				if (source.equals(ack)) {
					// 确定点击事件处理
					ackProcess();
				}
				if (source.equals(canl)) {
					// 取消鼠标点击事件处理
					canlProcess();
				}
			}
		};
		ack.addMouseListener(mouseListener);
		canl.addMouseListener(mouseListener);

	}

	/**
	 * Loads the profile into the widgets, then sets the enabled state of every input from isEdit;
	 * this last step runs after the radio selections, overriding whatever their change listeners
	 * just enabled or disabled.
	 */
	private void updateAddEditDialog() {
		if (this.wiFiConf != null) {
			boolean flag = false;
			for (int i = 0; i < JsidCom.getItemCount(); i++) {
				// A saved SSID missing from the current scan is appended so it can still be
				// selected; a network that is out of range still shows its name.
				if (JsidCom.getItemAt(i).equals(wiFiConf.getSsid())) {
					flag = true;
					break;
				}

			}
			if (!flag) {
				JsidCom.addItem(wiFiConf.getSsid());
			}
			JsidCom.setSelectedItem(wiFiConf.getSsid());

			// An interface name that is not in the list leaves the current selection unchanged,
			// since the box is not editable.
			JnetCom.setSelectedItem(wiFiConf.getNetName());

			// Manual versus DHCP is read back from whether the IP and first DNS are empty, the
			// mirror of how transfWiFiConf stores DHCP.
			confIpByHandRadio.setSelected(wiFiConf.getIp().length()>0);
			confDnsByHandRadio.setSelected(wiFiConf.getDns1().length()>0);
			confIpByDhcpRadio.setSelected(!confIpByHandRadio.isSelected());
			confDnsByDhcpRadio.setSelected(!confDnsByHandRadio.isSelected());
			
			JipTxt.setText(wiFiConf.getIp());
			JmaskTxt.setText(wiFiConf.getMask());
			JgateTxt.setText(wiFiConf.getGateway());
			Jdns1Txt.setText(wiFiConf.getDns1());
			Jdns2Txt.setText(wiFiConf.getDns2());

		} else {
			// A new profile starts with manual IP, which through its listener also selects manual
			// DNS.
			confIpByHandRadio.setSelected(true);
			confDnsByHandRadio.setSelected(true);
		}

		JsidCom.setEnabled(isEdit);
		JnetCom.setEnabled(isEdit);
		confIpByHandRadio.setEnabled(isEdit);
		confIpByDhcpRadio.setEnabled(isEdit);
		confDnsByHandRadio.setEnabled(isEdit);
		confDnsByDhcpRadio.setEnabled(isEdit);
		JipTxt.setEnabled(isEdit);
		JmaskTxt.setEnabled(isEdit);
		JgateTxt.setEnabled(isEdit);
		Jdns1Txt.setEnabled(isEdit);
		Jdns2Txt.setEnabled(isEdit);

	}

	/**
	 * A rejected or unsaved add or edit keeps the dialog open.
	 */
	private void ackProcess() {
		if (this.wiFiConf == null) {

			if (!newWIFIprocess()) {
				log.logInfo("failure....");
				return;
			} else {
				log.logInfo("success....");

			}

		} else {
			if (this.isEdit) {
				if (!editWIFIprocess()) {
					return;
				}
			} else {
				log.logErro("wrong happened.....");
			}
		}
		dispose();
	}

	/**
	 * A missing file gives no entries, so an add writes only the new entry. A file that is there
	 * but cannot be read gives null, so that it is not written over.
	 */
	private WiFiConf[] readWiFiConfs() {
		try {
			return (WiFiConf[]) new ConfigFileUtil().readConfigFile("conf"
					+ File.separator + "autowificonf.xml", new WiFiConf[0]);
		} catch (IOException e) {
			e.printStackTrace();
			return new File("conf" + File.separator + "autowificonf.xml").exists() ? null : new WiFiConf[0];
		}
	}

	/**
	 * A case-insensitive SSID match is refused before any field is validated, so "Home" is
	 * rejected when "home" is already saved.
	 */
	private boolean newWIFIprocess() {
		WiFiConf[] wcs = readWiFiConfs();
		if (wcs == null)
			return false;

		String ssid = String.valueOf(JsidCom.getSelectedItem());
		log.logInfo("ssid=" + ssid);
		for (WiFiConf wc : wcs) {
			log.logInfo("wc.getSsid()=" + wc.getSsid());
			if (ssid.equalsIgnoreCase(wc.getSsid())) {
				JOptionPane.showMessageDialog(this,
						TxtUtil.getMessageByKey("add.msg1"));
				return false;
			}
		}
		if (!checkParamenters()) {
			return false;

		}
		wiFiConf = new WiFiConf();

		// The id is the old entry count: with three saved entries the new one gets id 3 and is
		// appended as the fourth element.
		wiFiConf.setId(wcs.length);
		transfWiFiConf();
		WiFiConf[] wcs1 = new WiFiConf[wcs.length + 1];
		for (int i = 0; i < wcs.length; i++) {
			wcs1[i] = wcs[i];

		}
		wcs1[wcs.length] = wiFiConf;

		try {
			new ConfigFileUtil().saveConfigFile(wcs1, "conf" + File.separator
					+ "autowificonf.xml");
		} catch (IOException e) {
			e.printStackTrace();
			// back to add mode, as nothing was saved
			wiFiConf = null;
			return false;
		}
		return true;
	}

	/**
	 * Copies the widgets into wiFiConf in place, using the SSID as the name too. In edit mode this
	 * changes the caller's own object before the save, so that object holds the new values even
	 * when saving fails.
	 */
	private void transfWiFiConf() {
		
		wiFiConf.setName(JsidCom.getSelectedItem().toString());
		wiFiConf.setSsid(JsidCom.getSelectedItem().toString());
		wiFiConf.setNetName(JnetCom.getSelectedItem().toString());
		// DHCP is saved as empty fields, whatever text the disabled fields still hold.
		wiFiConf.setIp(confIpByHandRadio.isSelected() ? JipTxt.getText() : "");
		wiFiConf.setMask(confIpByHandRadio.isSelected() ? JmaskTxt.getText() : "");
		wiFiConf.setGateway(confIpByHandRadio.isSelected() ? JgateTxt.getText() : "");
		wiFiConf.setDns1(confDnsByHandRadio.isSelected() ? Jdns1Txt.getText() : "");
		wiFiConf.setDns2(confDnsByHandRadio.isSelected() ? Jdns2Txt.getText() : "");

	}

	/**
	 * Replaces the first entry whose id equals the profile's id; if no id matches, the list is
	 * written back unchanged.
	 */
	private boolean editWIFIprocess() {
		WiFiConf[] wcs = readWiFiConfs();
		if (wcs == null)
			return false;
		if (!checkParamenters()) {
			return false;

		}
		transfWiFiConf();

		for (int i = 0; i < wcs.length; i++) {
			if (wcs[i].getId() == wiFiConf.getId()) {
				wcs[i] = wiFiConf;
				break;
			}

		}

		try {
			new ConfigFileUtil().saveConfigFile(wcs, "conf" + File.separator
					+ "autowificonf.xml");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Checks run in order and stop at the first failure with its message, so only one problem is
	 * shown per OK. Address fields are checked only while their manual radio is selected.
	 */
	private boolean checkParamenters() {
		if (JsidCom.getSelectedItem() == null) {
			JOptionPane.showMessageDialog(this,
					TxtUtil.getMessageByKey("add.msg2"));
			return false;
		}
		if (JnetCom.getSelectedItem() == null) {
			JOptionPane.showMessageDialog(this,
					TxtUtil.getMessageByKey("add.msg3"));
			return false;
		}
		if (this.confIpByHandRadio.isSelected()) {
			if (this.JipTxt.getText() == null) {
				JOptionPane.showMessageDialog(this,
						TxtUtil.getMessageByKey("add.msg4"));
				return false;
			}
			if (this.JmaskTxt.getText() == null) {
				JOptionPane.showMessageDialog(this,
						TxtUtil.getMessageByKey("add.msg5"));
				return false;
			}
			if (this.JgateTxt.getText() == null) {
				JOptionPane.showMessageDialog(this,
						TxtUtil.getMessageByKey("add.msg6"));
				return false;
			}
			// Empty text gets the same message as badly formed text: the invalid prefix followed
			// by the field's own label.
			if (this.JipTxt.getText().length() == 0
					|| isInvalidIP(this.JipTxt.getText())) {
				JOptionPane.showMessageDialog(
						this,
						TxtUtil.getMessageByKey("add.msg9")
								+ TxtUtil.getMessageByKey("add.msg4"));
				return false;
			}
			if (this.JmaskTxt.getText().length() == 0
					|| isInvalidMask(this.JmaskTxt.getText())) {
				JOptionPane.showMessageDialog(
						this,
						TxtUtil.getMessageByKey("add.msg9")
								+ TxtUtil.getMessageByKey("add.msg5"));
				return false;
			}
			if (this.JgateTxt.getText().length() == 0
					|| isInvalidIP(this.JgateTxt.getText())) {
				JOptionPane.showMessageDialog(
						this,
						TxtUtil.getMessageByKey("add.msg9")
								+ TxtUtil.getMessageByKey("add.msg6"));
				return false;
			}
		}

		if (this.confIpByDhcpRadio.isSelected()) {

		}
		if (this.confDnsByHandRadio.isSelected()) {
			if (this.Jdns1Txt.getText() == null) {
				JOptionPane.showMessageDialog(this,
						TxtUtil.getMessageByKey("add.msg7"));
				return false;
			}
			if (this.Jdns2Txt.getText() == null) {
				JOptionPane.showMessageDialog(this,
						TxtUtil.getMessageByKey("add.msg8"));
				return false;
			}
			if (this.Jdns1Txt.getText().length() == 0
					|| isInvalidIP(this.Jdns1Txt.getText())) {
				JOptionPane.showMessageDialog(
						this,
						TxtUtil.getMessageByKey("add.msg9")
								+ TxtUtil.getMessageByKey("add.msg7"));
				return false;
			}
			if (this.Jdns2Txt.getText().length() == 0
					|| isInvalidIP(this.Jdns2Txt.getText())) {
				JOptionPane.showMessageDialog(
						this,
						TxtUtil.getMessageByKey("add.msg9")
								+ TxtUtil.getMessageByKey("add.msg8"));
				return false;
			}
		}

		if (this.confDnsByDhcpRadio.isSelected()) {

		}
		return true;
	}
	private boolean isInvalidIP(String ip){
		String reg = "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|\\d)\\.){3}"
                + "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|[1-9])";
	    return !ip.matches(reg);
	}
	private boolean isInvalidMask(String mask){
		String reg = "((25[0-5]|2[0-4]\\d|1\\d\\d|[0-9]\\d|\\d)\\.){3}"
                + "(25[0-5]|2[0-4]\\d|1\\d\\d|[0-9]\\d|[0-9])";
	    return !mask.matches(reg);
	}
	/**
	 * Leaves wiFiConf as it was, so in add mode the caller still sees null after a cancel.
	 */
	private void canlProcess() {
		this.setVisible(false);
		this.dispose();

	}

	/**
	 * Opens an empty add dialog with every input enabled, so the form can be tried on its own.
	 */
	public static void main(String[] args) {
		AddEditDialog dialog = new AddEditDialog(null,null,true);
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);
		dialog.getContentPane().setPreferredSize(dialog.getSize());
		dialog.setVisible(true);

	}

}
