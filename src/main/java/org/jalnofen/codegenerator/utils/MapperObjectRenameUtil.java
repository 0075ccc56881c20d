/*
 * Rewrites a generated mapper's Java file and XML file in place, so that references to a model
 * class with an "Object" suffix point to the same name without the suffix in the extended model
 * package. rename passes each file through read, which applies the substitutions line by line. It
 * then hands the result to write, which saves it through FileWriterUtil at the same path. Both
 * paths come from getFilePath. When targetPath is null at first use, getFilePath fills it with the
 * working directory, and the field keeps that value.
 */
package org.jalnofen.codegenerator.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class MapperObjectRenameUtil {
	private static final String FILE_SEPARATOR = File.separator;
	public static final Logger logger = Logger.getLogger(MapperObjectRenameUtil.class);
	private String mapperProject;							// target mapper project
	private final String mapperPackage;
	private String originalModelPackage;					// generated model package
	private String extendedModelPackage;					// extended model package
	private String sourceFolder;							// source folder
	private String resourceFolder;							// resource folder
	private String targetPath;								// target path
	/**
	 * The class name is put in front of this suffix, so "User" gives "UserMapper.java".
	 */
	public static final String JAVA_FILE = "Mapper.java";	// java file name
	public static final String XML_FILE = "Mapper.xml";		// xml file name
	
	
	
	public MapperObjectRenameUtil(String mapperProject, String sourceFolder,
			String resourceFolder, String extendedModelPackage, String originalModelPackage,
			String mapperPackage, String targetPath) {
		// Adds a leading separator so the project can be appended straight to targetPath, turning
		// "mapper" into "/mapper" on Unix. setMapperProject stores its value as given.
		if (!mapperProject.startsWith(FILE_SEPARATOR)) {
			mapperProject = FILE_SEPARATOR + mapperProject;
		}
		this.mapperProject = mapperProject;
		this.sourceFolder = sourceFolder;
		this.resourceFolder = resourceFolder;
		this.extendedModelPackage = extendedModelPackage;
		this.originalModelPackage = originalModelPackage;
		this.targetPath = targetPath;
		this.mapperPackage = mapperPackage;
	}
	
	/**
	 * get absolute path of the file to read/write
	 * @param clazz
	 * @param type	java|xml
	 * @return
	 */
	private String getFilePath(String clazz, String type) {
		if (targetPath == null) {
			try {
				targetPath = new File("").getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String path = targetPath + mapperProject;
		// The package becomes a directory path, for example "com.x.dao" gives "/com/x/dao/" on
		// Unix.
		String packagePath = FILE_SEPARATOR + mapperPackage.replace(".", FILE_SEPARATOR) + FILE_SEPARATOR;
		if (type.equals("java")) {
			// sourceFolder and resourceFolder are joined with no separator, so each must begin
			// with one. With sourceFolder "/src/main/java" and clazz "User", the result is
			// targetPath + "/mapper/src/main/java/com/x/dao/UserMapper.java".
			return path + sourceFolder + packagePath + clazz + JAVA_FILE;
		} else if (type.equals("xml")) {
			return path + resourceFolder + packagePath + clazz + XML_FILE;
		}
		// Any type other than "java" or "xml" gives a null path.
		return null;
	}
	
	
	
	/**
	 * read the file and replace the model object names
	 * @param clazz
	 * @param type
	 * @return
	 */
	private String read(String clazz, String type) {
		String filePath = getFilePath(clazz, type);
		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferReader = null;
		StringBuilder stringBuilder = new StringBuilder();
		try {
			String line = "";
			fileInputStream = new FileInputStream(filePath);
			inputStreamReader = new InputStreamReader(fileInputStream);
			bufferReader = new BufferedReader(inputStreamReader);
			while ((line = bufferReader.readLine()) != null) {
				/**
				 * replace xxx.xxx.model.XxxObject;
				 * replace xxx.xxx.model.XxxObject">
				 * replace XxxObject
				 */
				line = line.replaceAll(originalModelPackage + "." + clazz + "Object;$", extendedModelPackage + "." + clazz + ";");
				// replaceAll reads the package names as a regex, so their dots match any
				// character. "$" limits the change to a line that ends there. "import
				// com.a.model.UserObject;" becomes "import com.b.ext.User;", and a line ending in
				// UserObject"> gets the extended package.
				line = line.replaceAll(originalModelPackage + "." + clazz + "Object\"(\\s*)>$", extendedModelPackage + "." + clazz + "\">");
				// A literal replace of every remaining occurrence, including inside longer names,
				// so "UserObjectExample" becomes "UserExample".
				line = line.replace(clazz + "Object", clazz);
				// Every line is rejoined with CRLF, whatever the file used before.
				stringBuilder.append(line + "\r\n");
			}
		} catch (FileNotFoundException e) {
			logger.error(e);
			// A null result makes write skip the file, so a missing or unreadable file is left
			// untouched.
			return null;
		} catch (IOException e) {
			logger.error(e);
			return null;
		} finally {
			try {
				if (bufferReader != null) {
					bufferReader.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException e) {
				logger.error(e);
			}
		}
		return stringBuilder.toString();
	}
	
	/**
	 * write content to file
	 * @param clazz
	 * @param type
	 */
	private void write(String clazz, String type, String content) {
		// Stops here when read failed, rather than writing out an empty file.
		if (content == null) {
			return;
		}
		String filePath = getFilePath(clazz, type);
		FileWriterUtil.write(content, filePath);
	}
	
	/**
	 * do the rename job here
	 */
	public void rename(String clazz) {
		// first rewrite the java file content
		write(clazz, "java", read(clazz, "java"));
		// then rewrite the xml file content
		write(clazz, "xml", read(clazz, "xml"));
	}
	
	/**
	 * getter
	 * @return
	 */
	public String getMapperProject() {
		return this.mapperProject;
	}
	
	/**
	 * setter
	 */
	public void setMapperProject(String mapperProject) {
		this.mapperProject = mapperProject;
	}
	
	/**
	 * getter
	 * @return
	 */
	public String getSourceFolder() {
		return this.sourceFolder;
	}
	
	/**
	 * setter
	 */
	public void setSourceFolder(String sourceFolder) {
		this.sourceFolder = sourceFolder;
	}
	
	/**
	 * getter
	 * @return
	 */
	public String getResourceFolder() {
		return this.resourceFolder;
	}
	
	/**
	 * setter
	 */
	public void setResourceFolder(String resourceFolder) {
		this.resourceFolder = resourceFolder;
	}
	
	/**
	 * getter
	 * @return
	 */
	public String getOriginalModelPackage() {
		return this.originalModelPackage;
	}

	/**
	 * setter
	 */
	public void setOriginalModelPackage(String originalModelPackage) {
		this.originalModelPackage = originalModelPackage;
	}
	
	/**
	 * getter
	 * @return
	 */
	public String getExtendedModelPackage() {
		return this.extendedModelPackage;
	}

	/**
	 * setter
	 */
	public void setExtendedModelPackage(String extendedModelPackage) {
		this.extendedModelPackage = extendedModelPackage;
	}

	/**
	 * getter
	 * @return
	 */
	public static String getJavaFile() {
		return JAVA_FILE;
	}

	/**
	 * getter
	 * @return
	 */
	public static String getXmlFile() {
		return XML_FILE;
	}

	/**
	 * This can be null until the first file access fills it with the working directory.
	 */
	public String getTargetPath() {
		return targetPath;
	}

	/**
	 * Setting null makes the next path lookup fall back to the working directory again.
	 */
	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}
}
