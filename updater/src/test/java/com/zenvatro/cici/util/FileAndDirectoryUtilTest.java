/*
 * Tests the static copy, move and delete helpers of FileAndDirectoryUtil on a fresh tree in a
 * temporary folder. Files are read back to check their content and to see whether the source was
 * kept. The last test maps each refusal to its exception: a missing path gives
 * FileNoExistException, a folder where a file is expected gives NoFileException, and a file where
 * a folder is expected gives NoDirectoryException.
 */
package com.zenvatro.cici.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvatro.cici.exception.FileNoExistException;
import com.zenvatro.cici.exception.NoDirectoryException;
import com.zenvatro.cici.exception.NoEmptyInDirectoryException;
import com.zenvatro.cici.exception.NoFileException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileAndDirectoryUtilTest {
	@TempDir
	Path dir;
	private File src;
	private File dest;

	/** src holds a.txt and sub/b.txt; dest is an empty folder. */
	@BeforeEach
	void tree() throws Exception {
		Files.createDirectories(dir.resolve("src/sub"));
		Files.write(dir.resolve("src/a.txt"), "a".getBytes());
		Files.write(dir.resolve("src/sub/b.txt"), "b".getBytes());
		Files.createDirectories(dir.resolve("dest"));
		src = dir.resolve("src").toFile();
		dest = dir.resolve("dest").toFile();
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(dir.resolve(path)));
	}

	@Test
	void copiesAFolderAndLeavesTheSource() throws Exception {
		// The contents of src land directly in dest, not in dest/src, and nested folders are
		// copied as well.
		FileAndDirectoryUtil.copyDirectory(src, dest, true);
		assertEquals("a", read("dest/a.txt"));
		assertEquals("b", read("dest/sub/b.txt"));
		assertEquals("a", read("src/a.txt"));
	}

	@Test
	void movesAFolderAndRemovesTheSource() throws Exception {
		// Moving returns true, puts the same layout in dest and removes src with everything in it.
		assertTrue(FileAndDirectoryUtil.moveDirectory(src, dest));
		assertEquals("a", read("dest/a.txt"));
		assertEquals("b", read("dest/sub/b.txt"));
		assertFalse(src.exists());
	}

	@Test
	void copiesAndMovesFiles() throws Exception {
		// The copy may take a new name, here c.txt, and the move renames it to d.txt, removing
		// c.txt.
		File c = new File(dest, "c.txt");
		assertTrue(FileAndDirectoryUtil.copyFile(new File(src, "a.txt"), c));
		assertTrue(FileAndDirectoryUtil.moveFile(c, new File(dest, "d.txt")));
		assertFalse(c.exists());
		assertEquals("a", read("dest/d.txt"));
		assertEquals("a", read("src/a.txt"));
	}

	@Test
	void deletesFilesAndFolders() throws Exception {
		assertTrue(FileAndDirectoryUtil.deleteFile(new File(src, "a.txt")));
		// After a.txt is gone, src still holds sub/b.txt. With false, the non-empty folder is
		// refused and left in place, while true removes it with its contents.
		assertThrows(NoEmptyInDirectoryException.class, () -> FileAndDirectoryUtil.deleteDirectory(src, false));
		assertTrue(src.exists());
		FileAndDirectoryUtil.deleteDirectory(src, true);
		assertFalse(src.exists());
	}

	@Test
	void refusesWhatIsMissingOrOfTheWrongKind() {
		File missing = new File(dest, "missing.txt");
		File file = new File(src, "a.txt");
		// Each call is expected to throw before it changes anything, as the checks on existence
		// and kind come first.
		assertThrows(FileNoExistException.class, () -> FileAndDirectoryUtil.deleteFile(missing));
		assertThrows(NoFileException.class, () -> FileAndDirectoryUtil.deleteFile(src));
		assertThrows(NoDirectoryException.class, () -> FileAndDirectoryUtil.deleteDirectory(file, true));
		assertThrows(FileNoExistException.class, () -> FileAndDirectoryUtil.copyFile(missing, new File(dest, "x")));
		assertThrows(NoFileException.class, () -> FileAndDirectoryUtil.moveFile(src, new File(dest, "x")));
		assertThrows(NoDirectoryException.class, () -> FileAndDirectoryUtil.moveDirectory(file, dest));
		assertThrows(NoDirectoryException.class, () -> FileAndDirectoryUtil.copyDirectory(file, dest, true));
	}
}
