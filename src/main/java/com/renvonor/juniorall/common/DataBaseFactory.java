package com.renvonor.juniorall.common;

import android.content.Context;

import com.renvonor.juniorall.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 生成数据库文件工厂
 *
 */
public class DataBaseFactory{
	
	/**
	 * Copies the bundled dictionary resource to WORDS_DIR_PATH/dbname. An existing file of at
	 * least 100000 bytes is kept as is; a smaller one is deleted and copied again.
	 */
	public synchronized static void init(Context context, String dbname){
		InputStream filein = null;
	    try {
	    	String filename = Constant.WORDS_DIR_PATH + "/" + dbname;
	    	
	    	File dir_file = new File(Constant.WORDS_DIR_PATH);
            if (!dir_file.exists()) {
    			// Only the last directory level is created; if a parent is missing, the copy below
    			// fails and only its stack trace is printed.
    			dir_file.mkdir();
    		}else{
    			File file = new File(filename);
    			if(file.exists()){
    				if(file.length() >= 100000){
    					return;
    				}else{
    					file.delete();
    				}
    			}
    		}
            
	    	FileOutputStream  fos = null;
	    	
	    	filein = context.getResources().openRawResource(R.raw.junior_dict);
	    	try {
				fos = new FileOutputStream(filename);
				byte[]buffer = new byte[2048];
				int count;
				// read() returns -1 at end of stream, so a count above zero means more bytes to
				// write.
				while((count=filein.read(buffer))>0){
					fos.write(buffer,0,count);
				}
			}catch(FileNotFoundException ex){
				ex.printStackTrace();
			}catch (IOException ex) {
				ex.printStackTrace();
				new File(filename).delete();
			}finally{
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
				}
				if (filein != null) {
					try {
						filein.close();
					} catch (IOException e) {
					}
				}
			}
	    } catch (Exception e) {
		}
	}
	
	
	
	/**
	 * Copies the bundled downloaded.db once; any existing file is kept whatever its size, so the
	 * download records it holds survive later starts. A copy that fails part way is deleted.
	 */
	public synchronized static void initDownloaded(Context context){
		InputStream filein = null;
	    try {
	    	String filename = Constant.DB_DIR_PATH + "/" + "downloaded.db";
	    	
	    	File dir_file = new File(Constant.DB_DIR_PATH);
            if (!dir_file.exists()) {
    			dir_file.mkdir();
    		}else{
    			File file = new File(filename);
    			if(file.exists()){
    					return;
    			}
    		}
            
	    	FileOutputStream  fos = null;
	    	
	    	filein = context.getResources().openRawResource(R.raw.downloaded);
	    	try {
				fos = new FileOutputStream(filename);
				byte[]buffer = new byte[1024];
				int count;
				while((count=filein.read(buffer))>0){
					fos.write(buffer,0,count);
				}
			}catch(FileNotFoundException ex){
				ex.printStackTrace();
			}catch (IOException ex) {
				ex.printStackTrace();
				new File(filename).delete();
			}finally{
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
				}
				if (filein != null) {
					try {
						filein.close();
					} catch (IOException e) {
					}
				}
			}
	    } catch (Exception e) {
		}
	}
	
	
	/**
	 * Copies the practice database only when no file with that name exists; a copy that fails
	 * part way is deleted, so the next start copies it again.
	 */
	public synchronized static void initPractice(Context context){
		InputStream filein = null;
	    try {
	    	String filename = Constant.WORDS_DIR_PATH + "/" + "juniorhelp_practice10_05.db";
	    	
	    	File file = new File(filename);
			if(file.exists()){
				return;
			}
	    	
	    	File dir_file = new File(Constant.WORDS_DIR_PATH);
            if (!dir_file.exists()) {
    			dir_file.mkdir();
    		}
            
	    	FileOutputStream  fos = null;
	    	
	    	filein = context.getResources().openRawResource(R.raw.juniorhelp_practice10_05);
	    	try {
				fos = new FileOutputStream(filename);
				byte[]buffer = new byte[2048];
				int count;
				while((count=filein.read(buffer))>0){
					fos.write(buffer,0,count);
				}
			}catch(FileNotFoundException ex){
				ex.printStackTrace();
			}catch (IOException ex) {
				ex.printStackTrace();
				new File(filename).delete();
			}finally{
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
				}
				if (filein != null) {
					try {
						filein.close();
					} catch (IOException e) {
					}
				}
			}
	    } catch (Exception e) {
		}
	}
}
