/*
 * Appends text to a file given by path, in two variants that report errors only by printing a
 * stack trace. appendToFile writes through an OutputStreamWriter with the default charset. append
 * first creates missing parent directories.
 */
package com.pelsalio.common.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 本类可以写入文件
 *
 */
public class FileUtil{
	
	
	
	
	
	
	public static void appendToFile(String fileName,String conent){  
	      BufferedWriter out = null; 
	      try {  
	    	  
	              // The second argument true opens in append mode; the file is created if absent,
	              // but its parent directories must already exist.
	              out = new BufferedWriter(new OutputStreamWriter(  
	                      new FileOutputStream(fileName, true)));  
	              out.write(conent);  
	     } catch (Exception e) {  
	              e.printStackTrace();  
	     }finally{
	              if(out!=null){
	                      try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
	              }
	     }  
	}  
	
	public static void append(String fileName, String content) {
		FileWriter writer = null;
		try {

			File file = new File(fileName);
			// Directories are created only when the file itself is missing; if creating them
			// fails, FileWriter throws an IOException, which is printed.
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
			}
			// 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
			writer = new FileWriter(fileName, true);
			writer.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
