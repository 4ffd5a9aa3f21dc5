/*
 * Shows a fixed-size, non-resizable dialog whose content is an image label with a small mail label
 * laid over it. Pressing the mail label asks the desktop to open a mail client on a fixed mailto
 * URI, and any failure is only logged.
 */
package com.zenvatro.cici.autoWiFi.ui;

import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;
import com.zenvatro.cici.util.DebugUtil;
import com.zenvatro.cici.util.PngUtil;
import com.zenvatro.cici.util.TxtUtil;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class AboutDialog extends JDialog {
	private static ILogger log = MyLogger.getDateLogger("logger/AboutDialog",
			"AboutDialog", 5, DebugUtil.isLog2Screen);
	private static final long serialVersionUID = 1L;

	public AboutDialog() {

		initComponents();

	}

	private void initComponents() {

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		int h = PngUtil.getImageIcon("about320X240.png").getIconHeight();
		int w = PngUtil.getImageIcon("about320X240.png").getIconWidth();

		// The window is sized from the image rather than packed: 4 pixels wider and 20 taller than
		// the icon, so an icon of 320 by 240 gives a 324 by 260 dialog.
		h += 20;
		w += 4;
		setSize(w, h);
		setTitle(TxtUtil.getMessageByKey("about.name"));
		setLocationRelativeTo(null);
		setResizable(false);
		JLabel bgLabel = new JLabel(PngUtil.getImageIcon("about320X240.png"));
		add(bgLabel);
		JLabel mailLabel = new JLabel(
				"<HTML>客服：<a href=\"mailto:service@mail.example\">service@mail.example</a></HTML>");
		// JLabel has no layout manager by default, so these bounds place the mail label at a fixed
		// spot on top of the image.
		mailLabel.setBounds(24, 200, 160, 20);
		bgLabel.add(mailLabel);
		mailLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				// The HTML link in the label does nothing by itself; this press handler opens the
				// mail client, and does nothing where Desktop is unsupported.
				try {
					URI mail = new URI("mailto:service@mail.example");
					if (Desktop.isDesktopSupported()) {
						try {
							Desktop.getDesktop().mail(mail);
						} catch (IOException e) {
							log.logErro(e);
						}

					}
				} catch (URISyntaxException e1) {
					log.logErro(e1);
				}
			}

		});

	}

	public static void main(String[] args) {
		// The dialog is built and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AboutDialog dialog = new AboutDialog();

				dialog.setVisible(true);

			}
		});

	}

}
