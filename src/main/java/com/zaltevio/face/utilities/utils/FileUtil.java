/*
 * Static file helpers for copying, deleting, reading and writing files and for saving bitmaps as
 * JPEG. Deletion is recursive: cleanDirectory calls forceDelete on each entry, and forceDelete
 * calls cleanDirectory on a subdirectory before deleting it, so a whole tree is emptied depth
 * first. initPath builds and caches a folder under external storage on first use, and saveBitmap
 * writes into that folder.
 */
package com.zaltevio.face.utilities.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Scanner;

/**
 * Utility class for io operation.
 */
public class FileUtil {

  private static final int EOF = -1;
  private static final String TAG = "FileUtil";
  public static final File EXTERNAL_STORAGE_DIRECTORY =
      Environment.getExternalStorageDirectory();
  private static final String DST_FOLDER_NAME = "PlayCamera";

  /**
   * Stays empty until initPath first runs; after that it caches the folder path so the path is
   * built only once.
   */
  private static String storagePath = "";

  /**
   * clean a directory
   */
  public static void cleanDirectory(File directory) throws IOException {
    // Both of these checks throw IllegalArgumentException, so callers can tell a missing or
    // non-directory path apart from the IOException thrown for a directory that cannot be listed.
    if (!directory.exists()) {
      String message = directory + " does not exist";
      throw new IllegalArgumentException(message);
    }

    if (!directory.isDirectory()) {
      String message = directory + " is not a directory";
      throw new IllegalArgumentException(message);
    }

    File[] files = directory.listFiles();
    if (files == null) {  // null if security restricted
      throw new IOException("Failed to list contents of " + directory);
    }

    for (File file : files) {
      forceDelete(file);
    }
  }

  public static long copy(InputStream input, OutputStream output) throws IOException {
    int n;
    long count = 0;
    byte[] buffer = new byte[4096];
    // Reads in 4096-byte chunks until read returns -1 and returns the total number of bytes
    // copied. Neither stream is closed here, so the caller stays responsible for both.
    while (EOF != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }

  public static void copy(File source, File target) throws IOException {
    InputStream in = new FileInputStream(source);
    OutputStream out = new FileOutputStream(target);
    byte[] buf = new byte[1024];
    int len;
    while ((len = in.read(buf)) > 0) {
      out.write(buf, 0, len);
    }
    in.close();
    out.close();
  }

  /**
   * force delete the file or directory
   */
  public static void forceDelete(File file) throws IOException {
    if (file.isDirectory()) {
      cleanDirectory(file);
      file.delete();
    } else {
      // Existence is checked before deleting so that a failed delete reports a missing file as
      // FileNotFoundException and any other failure as IOException.
      boolean filePresent = file.exists();
      if (!file.delete()) {
        if (!filePresent) {
          throw new FileNotFoundException("File does not exist: " + file);
        }
        String message = "Unable to delete file: " + file;
        throw new IOException(message);
      }
    }
  }

  /**
   * get external storage path for this demo.
   */
  public static String initPath() {
    if (storagePath.equals("")) {
      // mkdir creates only this last folder, so the external storage root must already exist.
      storagePath = EXTERNAL_STORAGE_DIRECTORY.getAbsolutePath() + "/" + DST_FOLDER_NAME;
      File f = new File(storagePath);
      if (!f.exists()) {
        f.mkdir();
      }
    }
    return storagePath;
  }

  public static byte[] readFileToByteArray(File file) throws IOException {
    InputStream in = null;
    try {
      in = new FileInputStream(file);
      int size = (int) file.length();
      byte[] bytes = new byte[size];
      int offset = 0;
      // A single read may return fewer bytes than requested, so this loops until the array is full
      // or EOF is reached. A file that shrank during reading then fails the size check below.
      while (offset < size) {
        int numRead = in.read(bytes, offset, size - offset);
        if (numRead == -1) {
          break;
        }
        offset += numRead;
      }
      if (offset != size) {
        throw new IOException(file.getName() + "Unexpected readed size. " + "current: " + offset
            + ", excepted: " + size);
      }
      return bytes;
    } finally {
      if (in != null) in.close();
    }
  }

  /**
   * Read contents of a file into a String, line by line, until EOF is reached.
   *
   * @param file the file to read from.
   * @return the contents of the file, never {@code null}.
   * @throws FileNotFoundException if the file cannot be opened.
   */
  public static String readFileToString(File file) throws FileNotFoundException {
    StringBuilder sb = new StringBuilder((int) file.length());
    Scanner scan = new Scanner(file);
    String lineSeparator = System.getProperty("line.separator");
    try {
      while(scan.hasNextLine()) {
        // The platform line separator is added after every line, including the last. A file with
        // no trailing newline still gets one, and an empty file gives an empty string.
        sb.append(scan.nextLine() + lineSeparator);
      }
      return sb.toString();
    } finally {
      scan.close();
    }
  }

  /**
   * save the Bitmap to SD card.
   *
   * @param bitmap the Bitmap you want to save.
   */
  public static String saveBitmap(Bitmap bitmap) {
    // The file name is the current epoch time in milliseconds. The method returns the full path,
    // or null if writing fails.
    String saveName = FileUtil.initPath() + "/" + System.currentTimeMillis() + ".jpg";
    try {
      FileOutputStream stream = new FileOutputStream(saveName);
      BufferedOutputStream bos = new BufferedOutputStream(stream);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
      bos.flush();
      bos.close();
    } catch(IOException e) {
      e.printStackTrace();
      saveName = null;
    }

    return saveName;
  }

  public static void writeByteToFile(File file, byte[] buf) throws IOException {
    FileOutputStream fileOutStream = new FileOutputStream(file);
    // FileOutputStream without append replaces any existing content, whereas writeStringToFile
    // below appends and adds a line separator after the content.
    fileOutStream.write(buf);
    fileOutStream.close();
  }

  public static void writeStringToFile(File file, String content) throws IOException {
    PrintWriter pw = new PrintWriter(
        new BufferedWriter(new FileWriter(file.getAbsolutePath(), true)));
    pw.println(content);
    pw.close();
  }
}
