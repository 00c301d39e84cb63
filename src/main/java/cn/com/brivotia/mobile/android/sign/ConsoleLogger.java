/*
 * Writes timestamped diagnostic blocks to standard output and can also dump byte arrays to files,
 * all through static methods and public static switches. Each method reuses one shared Date and
 * SimpleDateFormat to stamp the time, then prints a dashed header line, the payload and a dashed
 * footer line. isDebug gates the array, binary, map and string methods. Both logException
 * overloads and logStringForce ignore isDebug. The two save methods are gated by isSave instead.
 */
package cn.com.brivotia.mobile.android.sign;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 控制台日志类
 */
public class ConsoleLogger {
	
	/**
	 * When true, both logException overloads print the full stack trace to standard output after
	 * the one-line summary.
	 */
	public static boolean isPrintST=true;
	
	/**
	 * When false, logArray, logBinary, logMap and all three logString overloads return at once
	 * with no output.
	 */
	public static boolean isDebug=true;			
	
	
	/**
	 * Gates saveBinary and saveReaded; while false they return before printing anything or
	 * touching the file system.
	 */
	public static boolean isSave=false;		//是否要保存中间信息
	
	/**
	 * Only logString(String,int) reads this; with the value 0, only calls that pass id 0 print.
	 */
	private static int projectID = 0;						//不同的独立项目可以设置不同的id，便于打调试日志，负数表示启动全部项目的调试日志

	
	/**
	 * Shared by every log method, which resets it to the current time before formatting, so each
	 * header shows the time of its own call.
	 */
	private static Date now=new Date();
	
	/**
	 * Year-month-day with a 24-hour clock to the second; used only to format the shared Date
	 * above.
	 */
	private static SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static void init(){
		
	}
	
	/**
	 * 打印Object[]
	 * @param objects Object[]
	 */
	public static void logArray(Object[] objects){
		if(!isDebug) return;
		
		now.setTime(System.currentTimeMillis());
		String timestamp=format.format(now);
		System.out.println("---------------NetSign("+timestamp+")----------------");
		
		StringBuffer buf=new StringBuffer();
		buf.append("[");
		// Each element gets a leading space and double quotes, so {"a", 1} prints as [ "a" "1"]; a
		// null element throws NullPointerException from toString.
		for(int i=0,len=objects.length;i<len;i++){
			buf.append(" \"").append(objects[i].toString()).append("\"");
		}
		buf.append("]");
		System.out.println(buf.toString());
		System.out.println("----------------------------------------------------------");
	}
	
	/**
	 * 输出二进制的字节流，每个字节以十六进制输出并以空格分开，每32个字节换行
	 * @param title	标题
	 * @param binary	二进制byte数组
	 */
	public static void logBinary(String title,byte[] binary){
		if(!isDebug) return;
		
		now.setTime(System.currentTimeMillis());
		String timestamp=format.format(now);
		System.out.println("---------------NetSign("+timestamp+")----------------");
		if(binary!=null){
			System.out.println(title+"("+binary.length+"):");
			int value;
			for (int i = 0,length=binary.length; i < length; i++) {
				// Masks the signed byte into 0..255, so -1 becomes 255 and prints as "ff".
				value=binary[i]&0xFF;
				// Pads values below 16 so every byte takes exactly two hex digits, e.g. 10 prints
				// as "0a".
				if(value<0x10)System.out.print("0"+Integer.toString(value, 16) + " ");
				else System.out.print(Integer.toString(value, 16) + " ");
				
				// Breaks the line after every 32nd byte; when the length is a multiple of 32, the
				// trailing newline below leaves one empty line.
				if((i+1)%32==0) System.out.print("\n");
			}
			System.out.print("\n");
		}else{
			// A null array is reported with length 0 and no bytes, just like an empty array.
			System.out.println(title+"(0):");
		}
		System.out.println("----------------------------------------------------------");
	}
	
	/**
	 * 打印Exception
	 * @param ex Exception
	 */
	public static void logException(Throwable ex){
		now.setTime(System.currentTimeMillis());
		String timestamp=format.format(now);
		System.out.println("---------------NetSign("+timestamp+")----------------");
		// Exception logging runs whatever the value of isDebug.
		System.out.println("An Exception catched:"+ex.toString());
		if(isPrintST){
			System.out.println("Full stacktrace as below:");
			ex.printStackTrace(System.out);
			System.out.flush();
		}
		System.out.println("----------------------------------------------------------");
	}
	
	/**
	 * 打印带标识信息的Exception
	 * @param ex Exception
	 * @param info 标识信息
	 */
	public static void logException(Throwable ex,String info){
		now.setTime(System.currentTimeMillis());
		String timestamp=format.format(now);
		System.out.println("---------------NetSign("+timestamp+")----------------");
		// The caller's identifying text is printed before the exception summary.
		System.out.println(info);
		System.out.println("An exception catched: "+ex.toString());
		if(isPrintST){
			System.out.println("Full stacktrace as below:");
			ex.printStackTrace(System.out);
			System.out.flush();
		}
		System.out.println("-----------------------------------------------------------");
	}
	
	/**
	 * 打印Map
	 * @param map Map
	 */
	public static void logMap(Map map){
		if(!isDebug) return;
		now.setTime(System.currentTimeMillis());
		String timestamp=format.format(now);
		System.out.println("---------------NetSign("+timestamp+")----------------");
		
		StringBuffer buf=new StringBuffer();
		buf.append("[");
		// Each key is looked up again with get; a null key or a null value throws
		// NullPointerException from toString. Output looks like [ "k=v"].
		Iterator it=map.keySet().iterator();
		Object key;
		while(it.hasNext()){
			key=it.next();
			buf.append(" \"").append(key.toString()).append("=").append(map.get(key).toString()).append("\"");
		}
		buf.append("]");
		System.out.println(buf.toString());
		System.out.println("----------------------------------------------------------");
	}
	
	/**
	 * 输出字符串log
	 * @param log 字符串log
	 */
	public static void logString(String log){
		if(!isDebug) return;
		now.setTime(System.currentTimeMillis());
		String timestamp=format.format(now);
		// The whole block is built first and written with a single print call instead of three
		// println calls.
		StringBuffer sb=new StringBuffer();
		sb.append("---------------NetSign(").append(timestamp).append(")----------------\n");
		sb.append(log).append("\n");
		sb.append("----------------------------------------------------------\n");
		
		System.out.print(sb.toString());
	}
	
	/**
	 * 打印指定id的日志
	 * @param log 字符串log
	 * @param id 项目id
	 */
	public static void logString(String log,int id){
		if(!isDebug) return;
		// Prints when the id matches projectID or when projectID is negative; with projectID -1,
		// every id prints.
		if(id==projectID || projectID<0){
			now.setTime(System.currentTimeMillis());
			String timestamp=format.format(now);
			System.out.println("---------------NetSign("+timestamp+")----------------");
			System.out.println(log);
			System.out.println("----------------------------------------------------------");
		}
	}

	/**
	 * 输出终端/控制台日志
	 * @param binary 按默认字符集转换为字符串输出的byte数组
	 */
	public static void logString(byte[] binary){
		if(!isDebug) return;
		now.setTime(System.currentTimeMillis());
		String timestamp=format.format(now);
		StringBuffer sb=new StringBuffer();
		sb.append("---------------NetSign(").append(timestamp).append(")----------------\n");
		// Decodes the bytes with the platform default charset; a null array throws.
		sb.append(new String(binary)).append("\n");
		sb.append("----------------------------------------------------------\n");
		
		System.out.print(sb.toString());
	}
	
	/**
	 * 不论是否调试模式，都会打印日志
	 */
	public static void logStringForce(String log){
		// No isDebug check here, so this block is always printed.
		now.setTime(System.currentTimeMillis());
		String timestamp=format.format(now);
		StringBuffer sb=new StringBuffer();
		sb.append("---------------NetSign(").append(timestamp).append(")----------------\n");
		sb.append(log).append("\n");
		sb.append("----------------------------------------------------------\n");
		
		System.out.print(sb.toString());
	}
	
	/**
	 * 将写成Binary保存到文件
	 * @param filePath		文件路径
	 * @param binary	二进制byte数组
	 */
	public static void saveBinary(String filePath,byte[] binary){
		if(!isSave) return;
		
		now.setTime(System.currentTimeMillis());
		String timestamp=format.format(now);
		System.out.println("---------------NetSign("+timestamp+")----------------");
		System.out.println("Binary stream saved to file:"+filePath);
		FileOutputStream fout=null;
		try {
			 // Opening the stream replaces any existing file at filePath.
			 fout=new FileOutputStream(filePath);
			 fout.write(binary);
			 fout.flush();
		} catch (Exception e) {
			// Write failures, such as an unwritable path, are logged rather than thrown, and the
			// footer is still printed.
			logException(e);
		}finally{
			if(fout!=null){
				try {
					// Errors from close are swallowed so they cannot hide the result of the write.
					fout.close();
				} catch (Exception e2) {
					
				}
			}
		}
		System.out.println("----------------------------------------------------------");
	}
	
	/**
	 * 将读取到的Binary保存到文件，文件内容依次为sort、group、binary
	 * @param filePath		文件路径
	 * @param binary	二进制byte数组
	 */
	public static void saveReaded(String filePath,byte[] binary,byte[] group,byte sort){
		if(!isSave) return;
		
		now.setTime(System.currentTimeMillis());
		String timestamp=format.format(now);
		System.out.println("---------------NetSign("+timestamp+")----------------");
		System.out.println("Binary readed stream saved to file:"+filePath);
		FileOutputStream fout=null;
		try {
			 fout=new FileOutputStream(filePath);
			 // The header is the sort byte followed by the group bytes; sort 5 with group {1,2}
			 // writes 05 01 02 and then binary.
			 byte[] head=new byte[group.length+1];
			 head[0]=sort;
			 System.arraycopy(group, 0, head, 1, group.length);
			 fout.write(head);
			 fout.write(binary);
			 fout.flush();
		} catch (Exception e) {
			logException(e);
		}finally{
			if(fout!=null){
				try {
					fout.close();
				} catch (Exception e2) {
					
				}
			}
		}
		System.out.println("----------------------------------------------------------");
	}
}
