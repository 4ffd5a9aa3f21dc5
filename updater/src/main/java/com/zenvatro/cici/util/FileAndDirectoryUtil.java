/*
 * Static helpers that delete, move and copy single files and whole directory trees. The file
 * operations check that the source exists and is a regular file, throwing the project's exceptions
 * otherwise, and then pass the bytes through NIO channels. The directory operations walk one
 * listing, call the file operation for each file and call themselves for each subdirectory. A move
 * is a copy followed by deleting the source. IO errors inside the byte copy are printed and turned
 * into a false result instead of being thrown.
 */
package com.zenvatro.cici.util;

import com.zenvatro.cici.exception.FileNoExistException;
import com.zenvatro.cici.exception.NoDirectoryException;
import com.zenvatro.cici.exception.NoEmptyInDirectoryException;
import com.zenvatro.cici.exception.NoFileException;
import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * <b>Descriptions:文件操作工具类</b>
 */
public class FileAndDirectoryUtil {

	
	/**
	 * Shared by the whole class, but only deleteDirectory writes to it.
	 */
	private static ILogger log = MyLogger.getDateLogger("logger/FileAndDirectoryUtil", "FileAndDirectoryUtil", 5, true);
	/**
	 * <br><b>方法功能    :</b>删除文件</br>
	 * <br><b>参数       : @param f
	 * <br><b>返回值     :@return
	 */
	public static boolean  deleteFile(File f) throws NoFileException,
			FileNoExistException {
		// Existence is checked before type, so a missing path reports FileNoExistException rather
		// than NoFileException.
		if(!f.exists())
		{
			throw new FileNoExistException();
		}else if(f.isFile())
		{
			// Returns File.delete's own result, so false here means the deletion itself did not
			// happen.
			return f.delete();
		}else
		{
			throw new NoFileException();
		}
	}
	/**
	 * <br><b>方法功能    :</b>删除文件目录
	 * </br>
	 * <br><b>参数       : @param f
	 * <br><b>参数       : @param rescure
	 * <br><b>返回值     :
	 */
	public static void deleteDirectory(File f,boolean rescure) throws NoDirectoryException, NoEmptyInDirectoryException
	{
		log.logInfo("delete directory :"+f.getAbsolutePath());
		if(f.isFile())
		{
			throw new NoDirectoryException();
		}
		File [] files = f.listFiles();
		ArrayList<File> fl = new ArrayList<File>();
		// Top-level files are deleted right away, even when the call later throws because
		// subdirectories exist and rescure is false; subdirectories are only collected.
		for(File f1:files)
		{
			if(f1.isFile())
			{
				log.logInfo("delete file :"+f1.getAbsolutePath());
				f1.delete();
			}else
			{
				fl.add(f1);
			}
		}
		// Example: a directory holding a.txt and sub/ with rescure false loses a.txt, then throws
		// NoEmptyInDirectoryException and keeps sub/.
		if(fl.size()>0&&!rescure)
		{
			throw new NoEmptyInDirectoryException();
		}else
		{
			deleteDirectoryFoce(f);
			f.delete();
		}
	}
	/**
	 * Recurses depth first so each directory is emptied before its own delete; delete results are
	 * not checked, so anything that cannot be removed stays without notice.
	 */
	private static void deleteDirectoryFoce(File f)
	{
		File [] files = f.listFiles();
		for(File f1:files)
		{
			if(f1.isFile())
			{
				f1.delete();
			}else
			{
				deleteDirectoryFoce(f1);
			}
		}
		f.delete();
		
	}
	/**
	 * <br><b>方法功能    :</b>移动文件</br>
	 * <br><b>参数       : @param f1
	 * <br><b>参数       : @param f2
	 * <br><b>返回值     :@return
	 */
	public static boolean  moveFile(File f1,File f2) throws FileNoExistException, NoFileException
	{
		if(!f1.exists())
		{
			throw new FileNoExistException();
		}
		if(!f1.isFile())
		{
			throw new NoFileException();
		}
		// Channels start null so the finally block can tell which ones were opened before a
		// failure.
		FileChannel in = null,out = null;
		boolean done = false;
		try {
			in = new FileInputStream(f1).getChannel();
			out = new FileOutputStream(f2).getChannel();
			// Copies in.size() bytes from position 0 into f2, which FileOutputStream has just
			// truncated because it was opened without append.
			in.transferTo(0,in.size(),out);
			// closed first, as an open file cannot be deleted on Windows
			out.close();
			in.close();
			// done is true only when the copy finished and the source was deleted; a failed delete
			// leaves both files and returns false.
			done = f1.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally
		{
			// Closing again here covers the paths where an exception skipped the closes above;
			// closing an already closed channel has no effect.
			if(out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
		}
		return done;
	}
	/**
	 * f2 is used as the parent of every new entry, so createNewFile and mkdir below expect it to
	 * exist as a directory.
	 */
	public static boolean moveDirectory(File f1,File f2) throws NoDirectoryException, IOException, FileNoExistException, NoFileException
	{
		if(f1.isFile())
		{
			throw new NoDirectoryException();
		}
		if(f1.isFile())
		{
			throw new NoDirectoryException();
		}
		File [] files = f1.listFiles();
		for(File f:files)
		{
			if(f.isFile())
			{
				// Target is f2 plus the entry name, so f1/a.txt becomes f2/a.txt; the empty file
				// created first is overwritten by moveFile.
				File nf = new File(f2.getAbsolutePath()+File.separator+f.getName());
				nf.createNewFile();
				moveFile(f,nf);
			}else if(f.isDirectory())
			{
				File nf = new File(f2.getAbsolutePath()+File.separator+f.getName());
				nf.mkdir();
				moveDirectory(f,nf);
				
			}
		}
		// File.delete refuses a non-empty directory, so this is true only if every entry was moved
		// out of f1.
		return f1.delete();
	}
	/**
	 * <br><b>方法功能    :</b>复制文件</br>
	 * <br><b>参数       : @param f1
	 * <br><b>参数       : @param f2
	 * <br><b>返回值     :@return
	 */
	public static boolean  copyFile(File f1,File f2) throws FileNoExistException, NoFileException
	{
		if(!f1.exists())
		{
			throw new FileNoExistException();
		}
		if(!f1.isFile())
		{
			throw new NoFileException();
		}
		FileChannel in = null,out = null;
		boolean done = false;
		// Same channel copy as moveFile, but the source is kept and done turns true as soon as the
		// transfer returns.
		try {
			in = new FileInputStream(f1).getChannel();
			out = new FileOutputStream(f2).getChannel();
			in.transferTo(0,in.size(),out);
			done = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally
		{
			if(out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
		}
		return done;
	}
	
	/**
	 * rescure is only passed down to the recursive calls and does not change the walk; the method
	 * returns false in every case, so the outcome shows only through exceptions and printed
	 * traces.
	 */
	public static boolean copyDirectory(File f1,File f2,boolean rescure) throws NoDirectoryException, IOException, FileNoExistException, NoFileException
	{
		if(f1.isFile())
		{
			throw new NoDirectoryException();
		}
		if(f1.isFile())
		{
			throw new NoDirectoryException();
		}
		File [] files = f1.listFiles();
		for(File f:files)
		{
			if(f.isFile())
			{
				File nf = new File(f2.getAbsolutePath()+File.separator+f.getName());
				nf.createNewFile();
				copyFile(f,nf);
			}else if(f.isDirectory())
			{
				File nf = new File(f2.getAbsolutePath()+File.separator+f.getName());
				nf.mkdir();
				copyDirectory(f,nf,rescure);
				
			}
		}
		return false;
	}
}
