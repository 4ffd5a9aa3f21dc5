/*
 * Starts a cmd shell process, writes command lines to its stdin, and reads its stdout and stderr
 * on two reader threads that split the bytes into lines. Complete lines go to resultStringList.
 * Complete lines and any unterminated tail go to echoStringList, and both are also passed to the
 * registered callbacks. The constructor first learns the shell's prompt line; each run method then
 * treats the first line equal to that prompt as the end of a command's output. The static helpers
 * each create a fresh instance for one command, and only synExcuteCommand calls release
 * afterwards.
 */
package com.zalnevo.util.win;

import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class CommandService {
	private ILogger log = MyLogger.getDateLogger("logger/CommandService", "CommandService", 5, true);
	private Process process = null;
	/**
	 * Prompt line found by getEchoString; the run methods compare output lines against it, so it
	 * must be set before any command is sent.
	 */
	private String echoString = "";
	public final static byte[] ENTER_BYTES = "\n".getBytes();
	public final static byte[] EXIT_BYTES = "exit\n".getBytes();
	public final static String SPACE = " ";
	/**
	 * Runs both reader threads and the task queued by asyExcuteCommandImpl.
	 */
	private ExecutorService exeService = Executors.newFixedThreadPool(1000);
	private OutputStream out = null;
	private ProcessIOreadEnhancedThread standIothread = null;
	private ProcessIOreadEnhancedThread erroIothread = null;
	/**
	 * Pause before each queue clear; lines that arrive during the pause are dropped by the clear
	 * that follows.
	 */
	private int cmdWaitTimeMillis = 80;

	/**
	 * From the reader threads, returnValues gets only complete lines, while realReturnValues also
	 * gets the unterminated text left at the end of a read.
	 */
	public interface CallBack {
		void returnValues(String result);

		void realReturnValues(String realResult);
	}

	private List<CallBack> callBackList = new ArrayList<CallBack>();

	/**
	 * Null and already registered (equal) callbacks are ignored; only realExcuteCommandImpl
	 * registers one.
	 */
	private void addCallBack(CallBack cb) {
		if (callBackList.contains(cb) || cb == null)
			return;
		callBackList.add(cb);
	}

	/**
	 * Filled by notifyRealResult with complete lines and partial tails; read by getEchoString and
	 * the prompt waits.
	 */
	private LinkedBlockingQueue<String> echoStringList = new LinkedBlockingQueue<String>();
	/**
	 * Filled by notifyEcho with complete, non-empty lines only; read by synExcuteCommandImpl.
	 */
	private LinkedBlockingQueue<String> resultStringList = new LinkedBlockingQueue<String>();

	private class ProcessIOreadEnhancedThread extends Thread {
		protected InputStream inStream = null;
		private byte[] readbyte = new byte[2048];
		/**
		 * Text after the last line break, carried over to the next read.
		 */
		private String curLineStr = "";

		/**
		 * Decodes the first length bytes as GBK when user.language contains "zh", otherwise with
		 * the platform default; returns "" when the property is missing or GBK is unsupported.
		 */
		private String convertLocalString(byte[] content, int length) {
			content = Arrays.copyOf(content, length);
			String language = System.getProperty("user.language");
			if (language != null) {
				if (!language.toLowerCase().contains("zh")) {
					return new String(content);
				}
				try {
					return new String(content, "GBK");
				} catch (UnsupportedEncodingException e) {
					log.logErro(e);
				}
				return "";
			}
			return "";
		}

		/**
		 * Skips null or empty text, queues it on echoStringList and calls realReturnValues on each
		 * callback.
		 */
		private void notifyRealResult(String c) {
			if (c == null || c.isEmpty()) {
				return;
			}
			echoStringList.add(c);
			for (CallBack cb : callBackList) {
				cb.realReturnValues(c);
			}
		}

		/**
		 * Skips null or empty text, queues it on resultStringList and calls returnValues on each
		 * callback.
		 */
		private void notifyEcho(String c) {
			if (c == null || c.isEmpty()) {
				return;
			}
			resultStringList.add(c);
			for (CallBack cb : callBackList) {
				cb.returnValues(c);
			}
		}

		public ProcessIOreadEnhancedThread(InputStream inStream) {
			this.inStream = inStream;
		}

		@Override
		public void run() {
			int read = 0;
			try {
				// read returns -1 once the stream ends, for example after the shell exits.
				while ((read = inStream.read(readbyte)) != -1) {
					this.curLineStr += convertLocalString(readbyte, read);
					int r_index = curLineStr.indexOf("\r");
					int n_index = curLineStr.indexOf("\n");
					int rn_index = curLineStr.indexOf("\r\n");
					// A line ends at the first CRLF, CR or LF; a CRLF counts as one break. Empty
					// lines are not reported. Example: "a\nb\r\nc\rd" reports "a", "b" and "c" and
					// keeps "d".
					while (r_index >= 0 || n_index >= 0) {
						// The first CR is followed directly by LF, so both characters are consumed
						// as one break.
						if (r_index >= 0 && rn_index == r_index && r_index < n_index) {
							if (rn_index >= 0) {
								if (!"".equalsIgnoreCase(curLineStr.substring(0, rn_index))) {
									notifyEcho(curLineStr.substring(0, rn_index));
									notifyRealResult(curLineStr.substring(0, rn_index));
								}
								curLineStr = curLineStr.substring(rn_index + "\r\n".length(), curLineStr.length());
							}
						} else if (r_index >= 0 && (n_index < 0 || r_index < n_index)) {
							if (!"".equalsIgnoreCase(curLineStr.substring(0, r_index))) {
								notifyEcho(curLineStr.substring(0, r_index));
								notifyRealResult(curLineStr.substring(0, r_index));
							}
							curLineStr = curLineStr.substring(r_index + "\r".length(), curLineStr.length());
						} else if (n_index >= 0) {
							if (!"".equalsIgnoreCase(curLineStr.substring(0, n_index))) {
								notifyEcho(curLineStr.substring(0, n_index));
								notifyRealResult(curLineStr.substring(0, n_index));
							}
							curLineStr = curLineStr.substring(n_index + "\n".length(), curLineStr.length());
						}
						r_index = curLineStr.indexOf("\r");
						n_index = curLineStr.indexOf("\n");
						rn_index = curLineStr.indexOf("\r\n");
					}
					// An unterminated tail such as a prompt without newline is reported but kept,
					// so it is reported again, longer, after later reads until its line completes.
					if (!"".equals(curLineStr))
						notifyRealResult(curLineStr);
				}
				log.logInfo("cmd break out");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Blocks until getEchoString has found the prompt.
	 */
	public CommandService() throws IOException {
		process = Runtime.getRuntime().exec("cmd");
		out = process.getOutputStream();
		log.logInfo("成功创建cmd窗口进程");
		// stdout and stderr feed the same queues, so their lines interleave in arrival order.
		standIothread = new ProcessIOreadEnhancedThread(process.getInputStream());
		erroIothread = new ProcessIOreadEnhancedThread(process.getErrorStream());
		exeService.execute(standIothread);
		exeService.execute(erroIothread);
		echoString = getEchoString();
	}

	// Sends empty lines until two consecutive lines match; that line is the shell prompt.
	private String getEchoString() {
		try {
			// Lets startup output arrive so the clear below discards it before probing.
			Thread.sleep(cmdWaitTimeMillis);
			echoStringList.clear();
			out.write(ENTER_BYTES);
			out.flush();
			out.write(ENTER_BYTES);
			out.flush();
			String fistString = echoStringList.take();
			String secondString = echoStringList.take();
			// Example: queued lines "X", "P", "P" give "P"; "X" and "P" differ, so one more line
			// is taken.
			while (!fistString.equals(secondString)) {
				fistString = secondString;
				secondString = echoStringList.take();
			}
			echoString = secondString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return echoString;
	}

	/**
	 * Joins the parts with single spaces, e.g. ["dir", "/b"] gives "dir /b"; an empty list gives
	 * "".
	 */
	private String convertToString(List<String> commands) {
		StringBuffer sb = new StringBuffer();
		for (String s : commands)
			sb.append(s).append(SPACE);
		return sb.toString().trim();
	}

	/**
	 * Same language rule as convertLocalString, so commands and output use one encoding; the
	 * default charset is the fallback.
	 */
	private byte[] getLocalByte(String string) {
		String language = System.getProperty("user.language");
		if (language == null) {
			return string.getBytes();
		}
		if (!language.toLowerCase().contains("zh"))
			return string.getBytes();
		try {
			return string.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			log.logErro(e);
		}
		return string.getBytes();
	}

	/**
	 * Sends an empty line and waits for the prompt, clears both queues, sends the command, then
	 * collects complete lines until a line equal to the prompt appears. Lines gathered before an
	 * exception are still returned.
	 */
	public List<String> synExcuteCommandImpl(List<String> commands) {
		List<String> ret = new ArrayList<String>();
		try {
			out.write(ENTER_BYTES);
			out.flush();
			String answer = "";
			while (!(answer = echoStringList.take()).equals(echoString));
			Thread.sleep(cmdWaitTimeMillis);
			echoStringList.clear();
			resultStringList.clear();
			out.write(getLocalByte(convertToString(commands)));
			out.flush();
			out.write(ENTER_BYTES);
			out.flush();
			// The second newline makes the shell print a bare prompt line, which ends the loop
			// below.
			out.write(ENTER_BYTES);
			out.flush();
			while (!(answer = resultStringList.take()).equals(echoString)) {
				ret.add(answer);
			}

			out.write(ENTER_BYTES);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Runs on the pool and returns at once. Partial chunks are forwarded too, since echoStringList
	 * is read. Ends by sending exit and shutting the pool down, but leaves the process to release or
	 * finalize.
	 */
	public void asyExcuteCommandImpl(final List<String> commands, final CallBack callBack) {
		exeService.execute(new Runnable() {
			// Field of the anonymous task so the loops can reuse it.
			String answer = "";

			@Override
			public void run() {
				try {
					out.write(ENTER_BYTES);
					out.flush();
					while (!(answer = echoStringList.take()).equals(echoString));
					Thread.sleep(cmdWaitTimeMillis);
					echoStringList.clear();
					out.write(getLocalByte(convertToString(commands)));
					out.flush();
					out.write(ENTER_BYTES);
					out.flush();
					out.write(ENTER_BYTES);
					out.flush();

					// Reads echoStringList, so unterminated tails reach returnValues here as well.
					while (!(answer = echoStringList.take()).equals(echoString)) {
						callBack.returnValues(answer);
					}
					out.write(EXIT_BYTES);
					out.write(ENTER_BYTES);
					out.flush();
					// After shutdown the pool takes no new tasks, so a second asyExcuteCommandImpl
					// call on this instance is rejected.
					exeService.shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Registers the callback so the reader threads deliver output straight to it, then sends the
	 * command and exit without waiting for any output or prompt.
	 */
	private void realExcuteCommandImpl(final List<String> commands, final CallBack callBack) {
		addCallBack(callBack);
		try {
			out.write(ENTER_BYTES);
			out.flush();
			Thread.sleep(cmdWaitTimeMillis);
			echoStringList.clear();
			out.write(getLocalByte(convertToString(commands)));
			out.flush();
			out.write(ENTER_BYTES);
			out.flush();
			out.write(EXIT_BYTES);
			out.write(ENTER_BYTES);
			out.flush();
			exeService.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One-off run on a fresh shell; the instance is released before the lines are returned.
	 */
	public static List<String> synExcuteCommand(List<String> commands) throws Exception {
		CommandService cs = new CommandService();
		List<String> ret = cs.synExcuteCommandImpl(commands);
		cs.release();
		return ret;
	}

	/**
	 * Returns at once; output arrives through callBack.returnValues.
	 */
	public static CommandService asyExcuteCommand(List<String> commands, CallBack callBack) throws Exception {
		CommandService cs = new CommandService();
		cs.asyExcuteCommandImpl(commands, callBack);
		return cs;
	}

	/**
	 * Output arrives through the callback until the shell exits after the exit line sent with the
	 * command.
	 */
	public static CommandService realExcuteCommand(List<String> commands, CallBack callBack) throws Exception {
		CommandService cs = new CommandService();
		cs.realExcuteCommandImpl(commands, callBack);
		return cs;
	}

	/**
	 * Sends exit, closes stdin, destroys the process and shuts the pool down. process becomes null,
	 * so a later call does nothing.
	 */
	private void release() throws Exception {
		if (process != null) {
			out.write(ENTER_BYTES);
			out.flush();
			out.write(EXIT_BYTES);
			out.flush();
			out.write(ENTER_BYTES);
			out.flush();
			if (out != null)
				out.close();
			process.destroy();
			process = null;
			// Lets the reader threads finish while refusing new tasks.
			exeService.shutdown();
			log.logInfo("finalize....1");
		}
	}

	/**
	 * Destroys the shell if release was never reached.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (process != null) {
			log.logInfo("finalize....");
			process.destroy();
		}
		super.finalize();
	}

	/**
	 * Sample run: the parts are joined into one command line, and only complete lines are printed.
	 */
	public static void main(String[] args) {
		try {
			List<String> commands = new ArrayList<String>();
			commands.add("netsh wlan show interfaces \"无线网络连接\"");
			commands.add("/fo");commands.add("table");

			realExcuteCommand(commands, new CallBack() {

				@Override
				public void returnValues(String result) {
					System.out.println("qqqqResult=" + result);
				}

				@Override
				public void realReturnValues(String realResult) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
