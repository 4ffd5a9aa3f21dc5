/*
 * Starts a single-instance tray application: a JUnique lock on a fixed id is acquired first, and
 * if another process holds it a message dialog is shown and the process exits with status 1.
 * Otherwise a MainFrame is built and a task on WindowUtil.execFixed schedules a
 * WiFiSwitchService.autoWifi run plus table refresh every 30 seconds, then creates a desktop
 * shortcut and startup entry. If the system tray is supported, an icon is added on the event
 * thread with a popup menu hosted by a zero-size frame. Right-click opens that menu, any other
 * click toggles the main frame, which showMainFrame places near the pointer above the taskbar.
 */
package com.zenvatro.cici.autoWiFi.ui;

import com.zenvatro.cici.autoWiFi.service.WiFiSwitchService;
import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;
import com.zenvatro.cici.util.DebugUtil;
import com.zenvatro.cici.util.PngUtil;
import com.zenvatro.cici.util.TxtUtil;
import com.zenvatro.cici.util.WindowUtil;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class WifiMain {
	/**
	 * Shared by the instance and all anonymous tasks below; every exception caught in this class
	 * is reported here rather than rethrown.
	 */
	private static ILogger log = MyLogger.getDateLogger("logger/WifiMain", "WifiMain", 5, DebugUtil.isLog2Screen);

	/**
	 * 完成系统图标生成和弹出菜单的添加
	 */
	public void initTryIcon() {

		// 检查程序是否已经在运行
		String appId = "AutoWiFiSwitch";
		boolean alreadyRunning;
		try {
			// A second process asking for the same id gets AlreadyLockedException, which is what
			// marks the program as already running.
			JUnique.acquireLock(appId);
			alreadyRunning = false;
		} catch (AlreadyLockedException e) {
			alreadyRunning = true;
		}
		if (alreadyRunning) {
			// 进程已在运行，返回
			final JLabel jlabel = new JLabel("\u667a\u80fdWIFI\u5207\u6362\u8f6f\u4ef6\u5df2\u7ecf\u5728\u8fd0\u884c!");
			try {
				// invokeAndWait blocks until the dialog is dismissed, so the exit below happens
				// only after the user closes the message; interruption or a dialog failure is
				// logged and the exit still follows.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(null, jlabel);
					}
				});
			} catch (InterruptedException e) {
				log.logErro(e);
			} catch (InvocationTargetException e) {
				log.logErro(e);
			}
			System.exit(1);
			return;
		}

		// 创建图形窗体对象
		log.logInfo("启动switch程序，初始化UI面板");
		// Created before the background task because that task's closure captures it to call
		// updateTable after each switching run.
		MainFrame mainFrame = new MainFrame();
		log.logInfo("启动switch程序，初始化UI面板---ok");

		// 创建定时任务
		WindowUtil.execFixed.execute(new Runnable() {
			@Override
			public void run() {
				log.logInfo("启动wifi检查定时器与桌面快捷键创建");
				// The first run starts immediately and later runs follow every 30 seconds. Under
				// scheduleAtFixedRate, an exception escaping run() would cancel all later runs, so
				// a failed run is only logged.
				WindowUtil.execScheduled.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						try {
							log.logInfo("后台执行切换程序");
							new WiFiSwitchService().autoWifi();
							mainFrame.updateTable();
							log.logInfo("后台执行切换程序---ok");
						} catch (RuntimeException e) {
							log.logErro(e);
						}
					}
				}, 0, 30, TimeUnit.SECONDS);

				// 在桌面添加快捷图标，并创建开机自动启动
				File f1 = new File("wifi.ico");
				File f2 = new File("autoSwitch.exe");
				WindowUtil.createShortCut(f2.getAbsolutePath(), f1.getAbsolutePath());
				WindowUtil.createRun(f2.getAbsolutePath());
			}
		});

		// Without tray support no icon or menu is set up, but the switching task scheduled above
		// is already running.
		if (!SystemTray.isSupported()) {
			log.logInfo("系统无法支持系统托盘操作");
			return;
		}

		// 设置系统托盘对象
		final SystemTray tray = SystemTray.getSystemTray();
		final TrayIcon ti = new TrayIcon(
				PngUtil.getImageIcon("wifi16X16try.png").getImage(), TxtUtil.getMessageByKey("logo.name"));// 关联托盘和Icon
		SwingUtilities.invokeLater(new Runnable() {// 在事件分发线程中添加托盘图标
					@Override
					public void run() {
						try {
							tray.add(ti);
							log.logInfo("添加系统图标---ok");
						} catch (AWTException e) {
							log.logErro(e);
						}
					}
				});

		// 设置系统托盘上的菜单项：打开、帮助、关于以及退出
		final JMenuItem displayItem = new JMenuItem(TxtUtil.getMessageByKey("tray.display"));// 打开主界面
		final JMenuItem aboutItem = new JMenuItem(TxtUtil.getMessageByKey("tray.about"));
		final JMenuItem exitItem = new JMenuItem(TxtUtil.getMessageByKey("tray.exit"));
		final JMenuItem helpItem = new JMenuItem("帮助");

		// TrayIcon is not a Swing component, so this undecorated zero-size frame serves as the
		// popup's invoker window; it hides itself whenever it loses focus.
		final JFrame IconDialog = new JFrame();
		IconDialog.setUndecorated(true);
		IconDialog.setSize(0, 0);
		final JPopupMenu popupTi = new JPopupMenu();
		popupTi.add(displayItem);
		popupTi.add(helpItem);
		popupTi.add(aboutItem);
		popupTi.add(exitItem);
		popupTi.setInvoker(IconDialog);
		IconDialog.addWindowListener(new WindowAdapter() {
			public void windowDeactivated(WindowEvent e) {
				log.logInfo("======windowDeactivated");
				IconDialog.setVisible(false);
			}
		});

		ActionListener showListener = new ActionListener() {// 弹出框的监听
					public void actionPerformed(ActionEvent e) {
						// One listener serves all four items, picking the action by comparing the
						// event source with each item.
						if (e.getSource().equals(displayItem)) {
							// 打开主面板
							showMainFrame(mainFrame, MouseInfo.getPointerInfo().getLocation());
						} else if (e.getSource().equals(aboutItem)) {
							// 弹出关于对话框
							mainFrame.ShowAboutDialog();
						} else if (e.getSource().equals(exitItem)) {// 退出
							log.logInfo("清除系统图标，退出系统！");
							tray.remove(ti);
							System.exit(0);
						} else if (e.getSource().equals(helpItem)) {// 启动帮助
							log.logInfo("help button ......");
							try {
								Runtime.getRuntime().exec("cmd.exe /c start help.chm");
							} catch (Exception e1) {
								log.logErro(e1);
							}
						}
					}
				};

		// 为弹出式菜单添加监听
		displayItem.addActionListener(showListener);
		aboutItem.addActionListener(showListener);
		exitItem.addActionListener(showListener);
		helpItem.addActionListener(showListener);

		ti.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Clicks from the tray icon have the TrayIcon as source, so only those go on to be
				// handled.
				if (e.getSource() instanceof Component) {// 事件源为组件时不处理
					return;
				}

				// Tray mouse points are screen coordinates; e.g. screen width 1920, click x 1850,
				// popup width 120: 1920-1850=70 < 120 so x becomes 1730, and y is always lifted by
				// the popup height so the menu opens above the click.
				if (e.getButton() == MouseEvent.BUTTON3) {
					if (!popupTi.isVisible()) {
						Point p = e.getPoint();
						Dimension d1 = Toolkit.getDefaultToolkit().getScreenSize();
						Dimension d2 = popupTi.getPreferredSize();
						if (d1.width - p.x < d2.width) {
							p.x -= d2.width;
						}
						p.y -= d2.height;
						popupTi.setLocation(p);
						IconDialog.setAlwaysOnTop(true);
						IconDialog.setVisible(true);
						popupTi.setVisible(true);
						IconDialog.toFront();
					}
					// Only the flag is cleared here, not the frame, so the next plain click goes
					// through showMainFrame.
					mainFrame.setMainFrameVisible(false);
				} else {
					IconDialog.setAlwaysOnTop(false);
					IconDialog.setVisible(false);
					popupTi.setVisible(false);
					// 非右键单击：切换主界面的显示
					if (mainFrame.isMainFrameVisible()) {
						mainFrame.setVisible(false);
					} else {
						Point p = e.getPoint();
						showMainFrame(mainFrame, p);
					}
					// Toggled after acting so the flag matches the state just produced by the
					// branch above.
					mainFrame.setMainFrameVisible(!mainFrame.isMainFrameVisible());
				}
			}
		});
	}

	private void showMainFrame(final MainFrame mainFrame, final Point p) {
		// 显示主界面前隐藏关于对话框
		mainFrame.hiddeAboutDialog();

		// 启动SwingWorker在后台运行窗体布置操作
		new SwingWorker<Object, Object>() {
			@Override
			protected Object doInBackground() throws Exception {
				// An already visible frame keeps its place; e.g. screen 1920x1080, frame 400x300,
				// bottom inset 40: click x 1800 gives 120 < 200 so x=1400, click x 1000 gives
				// x=800 centred on the pointer, and y=1080-300-40=740 sits on the taskbar edge.
				if (!mainFrame.isVisible()) {// 窗体未显示时改变窗体位置
					// 返回屏幕资源
					Dimension d1 = Toolkit.getDefaultToolkit().getScreenSize();
					// 主界面目前使用尺寸
					Dimension d2 = mainFrame.getPreferredSize();
					// 窗口资源（减去任务栏）
					Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(mainFrame.getGraphicsConfiguration());

					if (d1.width - p.x < d2.width / 2) {
						p.x = p.x - d2.width;
					} else {
						p.x = p.x - d2.width / 2;
					}
					p.y = d1.height - d2.height - screenInsets.bottom;
					mainFrame.setLocation(p);
				}
				mainFrame.setAlwaysOnTop(true);// 将此窗口设置为一直处于顶层
				mainFrame.pack();
				return null;
			}

			@Override
			protected void done() {
				// done runs on the event thread after the background layout, so the frame is shown
				// only once its location and size are set.
				mainFrame.setVisible(true);// 显示
				mainFrame.toFront();// 将此窗口置于顶层
			}
		}.execute();
	}

	/**
	 * 主函数入口
	 */
	public static void main(String[] args) {
		new WifiMain().initTryIcon();
	}
}
