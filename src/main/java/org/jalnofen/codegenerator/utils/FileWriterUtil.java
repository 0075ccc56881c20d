/*
 * Writes a string to a file, creating the file first if it does not exist. Any I/O failure is
 * logged, not thrown, so the caller gets no sign that the write failed.
 */
package org.jalnofen.codegenerator.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FileWriterUtil {
	public static final Logger logger = Logger.getLogger(FileWriterUtil.class);
	
	public static void write(String content, String filePath) {
		BufferedWriter out = null;
		
		try {
			File file = new File(filePath);
			logger.debug(filePath);
			if (!file.exists() && !file.createNewFile()) {
				logger.error("Fail to create file.");
			}
			// Without the append flag, existing content is replaced. Characters are encoded with
			// the platform default charset.
			out = new BufferedWriter(new FileWriter(filePath));
			out.write(content);
		} catch (IOException e) {
			logger.error("Fail to write file: ", e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				logger.error("Fail to close buffer writer: ", e);
			}
		}
	}
}
