/*
 * Runs CommandService against the host's real shell. The synchronous call must return the
 * command's output lines and leave no extra threads running once it is done. The asynchronous call
 * must hand each output line to the callback's returnValues.
 */
package com.zalnevo.util.win;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CommandServiceTest {

	@Test
	void synchronousCommandGivesBackItsOutputLines() throws Exception {
		// The assertion needs one output line "first second", so the two list items must run as a
		// single command line joined by a space.
		List<String> lines = CommandService.synExcuteCommand(Arrays.asList("echo first", "second"));
		assertTrue(lines.contains("first second"), lines.toString());
	}

	@Test
	void leavesNoThreadBehindAfterASynchronousCommand() throws Exception {
		// A warm-up call, so any thread that first use starts for good is already counted in the
		// baseline.
		CommandService.synExcuteCommand(Arrays.asList("echo warm"));
		int before = Thread.activeCount();
		for (int i = 0; i < 3; i++) {
			CommandService.synExcuteCommand(Arrays.asList("echo again"));
		}
		// Waits up to 100 × 50 ms = 5 s, as threads of the three calls may end a little after the
		// calls return.
		for (int i = 0; i < 100 && Thread.activeCount() > before; i++) {
			Thread.sleep(50);
		}
		assertTrue(Thread.activeCount() <= before, Thread.activeCount() + " > " + before);
	}

	@Test
	void asynchronousCommandHandsItsOutputToTheCallBack() throws Exception {
		final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		CommandService.asyExcuteCommand(Arrays.asList("echo hello"), new CommandService.CallBack() {
			@Override
			public void returnValues(String result) {
				lines.add(result);
			}

			@Override
			public void realReturnValues(String realResult) {
			}
		});
		String line;
		while ((line = lines.poll(10, TimeUnit.SECONDS)) != null && !line.equals("hello"));
		assertTrue("hello".equals(line));
	}
}
