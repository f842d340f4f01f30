/*
 * Wraps the app's private internal storage behind a singleton. Files are written under a tag
 * prefix, found again by that prefix, read back either by bare name or by absolute path, and
 * deleted by bare name. The Context from the first getInstance call is kept in a static field and
 * used for all internal-storage access. The reading, writing and deleting methods print failures
 * to standard error and report them through the return value, null or -1.
 */
package com.evreren.managers;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class FileManager {

    private static Context context;
    private static FileManager thisFileManager;

    /**
     * Later calls return the existing instance and ignore their argument.
     */
    public static FileManager getInstance(Context c) {
        if (thisFileManager == null) {
            thisFileManager = new FileManager(c);
        }
        return thisFileManager;
    }

    private FileManager(Context c) {
        context = c;
    }
    
    /**
     * Treats the string as a plain file path, such as one from listFullFiles, and reads it one
     * byte at a time. The bytes are decoded with the platform default charset. Returns null on any
     * failure.
     */
    public String readFileByUri(String uri) {
    	String s = null;
    	try {
    	File f = new File(uri);
    	FileInputStream inputStream = new FileInputStream(f);
    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    	int i = inputStream.read(); 
    	while (i != -1)
    	{
    		byteArrayOutputStream.write(i);
    		i = inputStream.read();
    	}
    	inputStream.close();
    	s = byteArrayOutputStream.toString();
    	} catch (Exception e) {
    	    System.err.println(e.getMessage());
    		s = null;
    	}
    	return s;
    }

    /**
     * Opens fileName inside the app's files directory and joins its lines without their
     * terminators, so lines "a" and "b" read back as "ab". A missing file yields null.
     */
    public String readFile(String fileName) {
    	String ret = "";
    	try {
    	    InputStream inputStream = context.openFileInput(fileName);
    	    if ( inputStream != null ) {
    	    	InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
    	        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
    	        String receiveString = "";
    	        StringBuilder stringBuilder = new StringBuilder();
    	        while ( (receiveString = bufferedReader.readLine()) != null ) {
    	            stringBuilder.append(receiveString);
    	        }
    	        inputStream.close();
    	        ret = stringBuilder.toString();
    	    }
    	}
    	catch (Exception e) {
    	    System.err.println(e.getMessage());
    	    ret = null;
    	}
    	return ret;
    }
    
    /**
     * The stored name is tag+fileName, which lets listFiles(tag) and lastFile(tag) find it.
     * MODE_PRIVATE replaces any existing file of that name. Returns 0 on success and -1 on
     * failure.
     */
    public int writeFile(String tag,String fileName, String content) {
    	
    	int ret = 0;
    	try {
    	    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(tag+fileName, Context.MODE_PRIVATE));
    	    outputStreamWriter.write(content);
    	    outputStreamWriter.close();
    	} catch (Exception e) {
    		System.err.println(e.getMessage());
    	    ret = -1;
    	}
    	return ret;
    }

    /**
     * Matches names the same way as listFiles but returns absolute paths, the form readFileByUri
     * expects.
     */
    public ArrayList<String> listFullFiles(String tag) {
    	ArrayList<String> toRet = new ArrayList<String>();
    	for (File f : context.getFilesDir().listFiles()) {
    		if (f.getName().startsWith(tag))
    		   toRet.add(context.getFilesDir().getAbsolutePath()+"/"+f.getName());
    	}
    	return toRet;
    }
    
    public ArrayList<String> listFiles(String tag) {
    	ArrayList<String> toRet = new ArrayList<String>();
     	for (File f : context.getFilesDir().listFiles()) {
    		if (f.getName().startsWith(tag))
    		   toRet.add(f.getName());
    	}
    	return toRet;
    }
    
    /**
     * Returns the first name with the prefix, in directory-listing order. With no match, get(0)
     * throws IndexOutOfBoundsException.
     */
    public String lastFile(String tag) {
    	ArrayList<String> toRet = new ArrayList<String>();
     	for (File f : context.getFilesDir().listFiles()) {
    		if (f.getName().startsWith(tag))
    		   toRet.add(f.getName());
    	}
     	return toRet.get(0);
    }
    
    /**
     * Names are resolved against the files directory, so this takes bare names as listFiles
     * returns them. The result of each delete is not checked, so a missing file still gives 0.
     */
    public int deleteAllFiles(ArrayList<String> files) {
    	
    	int ret = 0;
    	try {
    		File dir = context.getFilesDir();
    		for (String key : files) {
    		    File file = new File(dir, key);
    		    file.delete();
    		}
    	} catch (Exception e) {
    		System.err.println(e.getMessage());
    	    ret = -1;
    	}
    	return ret;
    }
    

}
