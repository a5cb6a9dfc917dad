/*
 * Static helper around a shared DBService_Course handle for the table
 * qh_study_mobile_course_table. DB(context) must run first, because every other method reads the
 * static db field and calls db.close() in its finally block. update and insertData keep course
 * records keyed by Data_id plus course_id, with a file name derived from the attachment path.
 * insertCompareData, updateData, updateIsok and findIsok work by Data_id alone. selectData and
 * selectHaveData look records up by that derived fileName.
 */
package com.example.smartcc_119.db;

import android.content.Context;
import android.database.Cursor;

import com.example.smartcc_119.model.CaseListItem;

public class ExecSql_Course {

	/**
	 * Shared by every static method and assigned only by DB(context), so DB must be called before
	 * any query or write.
	 */
	static DBService_Course db;
	
	public static void DB(Context context)
	{
		db = new DBService_Course(context);
		
	}
	/**
	 * Upserts one course record. The file name is the text after the last '/' in data_attach with
	 * its extension removed, so ".../files/lesson1.mp4" gives "lesson1.mp4" and then "lesson1". If
	 * a row with the same Data_id and course_id exists, its columns are overwritten in place.
	 * Otherwise insertData adds one, using the item's update time as data_time. Any exception is
	 * printed and swallowed, so callers get no failure signal.
	 */
	public static void update(CaseListItem caseListItem, String member_id, String course_id){
		 Cursor c = null;
		 String titleName;
		try {
			titleName = caseListItem.getData_title();
			// With no '/' present, lastIndexOf returns -1 and the +1 turns it into 0, so the whole
			// attachment string is kept.
			String filePath =  caseListItem.getData_attach().substring(caseListItem.getData_attach().lastIndexOf("/") + 1);
			
			String fileName = getFileNameNoEx(filePath);
	        
	        String selectsqlString = "select * from qh_study_mobile_course_table where  Data_id=? and course_id = ?";
	        c = db.query(selectsqlString,
	                new String[]{String.valueOf(caseListItem.getData_id()), String.valueOf(course_id)});
	       if(c.moveToFirst()){
	    	     String   update_detail = "update qh_study_mobile_course_table set data_attach=?," +
	        	          "fileName=?,data_title=?,data_pic=?," +
	        	          		"data_type=?,member_id=?    " +
	        	          		"where  Data_id=? and course_id = ?";
	        	  System.out.println(update_detail);
	    	     db.execSQL(update_detail, new Object[]{caseListItem.getData_attach(), fileName, titleName,
	    	    		 caseListItem.getData_pic(), caseListItem.getData_type(), member_id,
	    	    		 caseListItem.getData_id(), course_id});
	    		 db.close();
	         }
	       else {
	    	   // insertData re-runs the same lookup and deletes any match before inserting, so
	    	   // this path also ends with a single row for the pair.
	    	   insertData(caseListItem.getData_id(), caseListItem.getUpdate_time(),
	        	              caseListItem.getData_attach(), fileName,titleName,
	        	              caseListItem.getData_pic(),caseListItem.getData_type(),member_id,course_id);
	         }
		} catch (Exception e) {
			e.printStackTrace();
		}finally
        {
            if (c != null) c.close();
            if(db!=null){
            	db.close();
            }
        }
	}
	/**
	 * Keeps a Data_id (str1) paired with a time (str2). If no row exists, it inserts one. If one
	 * exists, it compares the third column of the select * result with str2, and on a mismatch it
	 * deletes and reinserts. Only Data_id and data_time are written, so the other columns of a
	 * reinserted row start empty.
	 */
	public static void insertCompareData(String str1,String str2){
		String selectsqlString = "select * from qh_study_mobile_course_table where  Data_id=? ";
        Cursor c = null;
		try {
			c = db.query(selectsqlString,
			                     new String[]{String.valueOf(str1)});
			// The cursor must be moved to a row before getString(2) can read it.
			c.moveToFirst();
			int count = c.getCount();
			if(count == 0){
				String sqlString = "insert into qh_study_mobile_course_table(Data_id,data_time) values (?,?)";
		        Object args[] = {str1,str2};
		        db.execSQL(sqlString,args);
			}else{
				// Index 2 is positional, so the comparison depends on the table's column order
				// rather than a column name.
				String Local = c.getString(2);
				if(str2.equals(Local)){
					System.out.println("-----------Local=str2");
				}else{
					// This delete filters on Data_id only, so matching rows for every course_id
					// are removed, not just one.
					String deletesqlString = "delete from qh_study_mobile_course_table where Data_id=?";
					db.execSQL(deletesqlString, new Object[]{str1});
					 String sqlString = "insert into qh_study_mobile_course_table(Data_id,data_time) values (?,?)";
				        Object args[] = {str1,str2};
				        db.execSQL(sqlString,args);
				}
			
			}
			
		} finally{
			 // Cleanup runs only when the query produced a cursor, and any exception thrown while
			 // closing is discarded.
			 if (c != null) try {
	                c.close();
	                db.close();
	            } catch (Exception e) {
	            }
		}
	}
	
	/**
	 * Replace semantics: any rows matching both Data_id and course_id are deleted, then exactly
	 * one new row is inserted with all nine columns. After the call, that pair has a single row
	 * holding these values.
	 */
	public static void insertData(String Data_id,String data_time,String data_attach,
			String fileName,String data_title,String data_pic,String data_type,String member_id,String course_id){
		String selectsqlString = "select * from qh_study_mobile_course_table where   Data_id=? and course_id = ?";
        Cursor c = null;
		try {
			c = db.query(selectsqlString,
			                     new String[]{String.valueOf(Data_id), String.valueOf(course_id)});
			c.moveToFirst();
			int count = c.getCount();
			if(count == 0){
			}else{
					String deletesqlString = "delete from qh_study_mobile_course_table where   Data_id=? and course_id = ?";
					db.execSQL(deletesqlString, new Object[]{Data_id, course_id});
			}
			
			 String sqlString = "insert into qh_study_mobile_course_table(Data_id,data_time,data_attach,fileName," +
				 		"data_title,data_pic,data_type,member_id,course_id) values (?,?,?,?,?,?,?,?,?)";
			 Object args[] = {Data_id,data_time,data_attach,fileName,data_title,data_pic,data_type,
					 member_id,course_id};
		     db.execSQL(sqlString,args);
			
		} finally{
			 if (c != null) try {
	                c.close();
	                db.close();
	            } catch (Exception e) {
	            }
		}
	}
	
	
	
	/**
	 * Sets data_time on every row with this Data_id, across all course_id values.
	 */
	public static void updateData(String id,String time){
		 try {
			String   update_detail = "update qh_study_mobile_course_table set data_time=?    where  Data_id=?";
			 System.out.println(update_detail);
	    	     db.execSQL(update_detail, new Object[]{time, id});
	    		 db.close();
		} 
		 finally{
			 db.close();
			}
		}
	
	
	
	/**
	 * Flags every row with this Data_id as is_OK = 'ok'; findIsok and deleteData both test that
	 * exact literal.
	 */
	public static void updateIsok(String id){
		 try {
			String   update_detail = "update qh_study_mobile_course_table set is_OK='ok' where  Data_id=?";
			 System.out.println(update_detail);
	    	     db.execSQL(update_detail, new Object[]{id});
	    		 db.close();
		} 
		 finally{
			 db.close();
			}
		}
		
	
	
	/**
	 * Reads is_OK from the first matching row only. It returns true only when that value is
	 * exactly "ok". No row, a null value or any other text gives false, and the literal-first
	 * equals call tolerates null.
	 */
	public static boolean findIsok(String id){
		String selectsqlString="select is_OK from qh_study_mobile_course_table where   Data_id=?";
	    Cursor c = null;
	    boolean a=false;
		try {
			c = db.query(selectsqlString,
			                     new String[]{String.valueOf(id)});
			if(c.moveToFirst()){
				String isok=c.getString(0);
				if("ok".equals(isok)){
				 a=true;
				return a;	
				}else {
				 a=false;
				 return a;
				}
				}
			
		} finally{
			 if (c != null) try {
	                c.close();
	                db.close();
	            } catch (Exception e) {
	            }
		}
		return a;
	}
	
	/**
	 * Returns the sixth column (index 5) of the first row whose fileName matches, or null when
	 * there is no match.
	 */
	public static String selectData(String fileName){
		String selectsqlString = "select * from qh_study_mobile_course_table where fileName=?";
        Cursor c = null;
        String Local_detail = null;
		try {
			c = db.query(selectsqlString,
			                     new String[]{String.valueOf(fileName)});
			c.moveToFirst();
			int count = c.getCount();
			if(count == 0){
			}else{
				Local_detail = c.getString(5);
			}
		} finally{
			 if (c != null) try {
	                c.close();
	                db.close();
	            } catch (Exception e) {
	            }
		}
		return Local_detail;
	}
	
	/**
	 * True when at least one row matches both fileName and member_id; the boxed Boolean is never
	 * null here.
	 */
	public static Boolean selectHaveData(String fileName,String member_id){
		Boolean a = false;
		String selectsqlString = "select * from qh_study_mobile_course_table where fileName=? and member_id=?";
        Cursor c = null;
		try {
			c = db.query(selectsqlString,
			                     new String[]{String.valueOf(fileName), String.valueOf(member_id)});
			c.moveToFirst();
			int count = c.getCount();
			if(count == 0){
				a = false;
			}else{
				a = true;
			}
		} finally{
			 if (c != null) try {
	                c.close();
	                db.close();
	            } catch (Exception e) {
	            }
		}
		return a;
	}
	
	
	/**
	 * member_id only decides whether to act. If that member has any rows, the delete removes every
	 * row flagged 'ok', whatever its member_id.
	 */
	public static void deleteData(String member_id){
		String selectsqlString = "select * from qh_study_mobile_course_table where  member_id=? ";
    	 Cursor c = null;
    	try {
			 c = db.query(selectsqlString,
				                     new String[]{String.valueOf(member_id)});
				c.moveToFirst();
				int count = c.getCount();
				if(count == 0){}else{
					String deletesqlString = "delete from qh_study_mobile_course_table where is_OK = 'ok'";
					db.execSQL(deletesqlString);
				}
		} finally{
			if (c != null) try {
				c.close();
				db.close();
			} catch (Exception e) {
			}
		}
	}
	
    /**
     * Cuts at the last '.', so "a.b.mp4" gives "a.b" and ".mp4" gives "". A name with no dot, an
     * empty string or null is returned unchanged.
     */
    public static String getFileNameNoEx(String filename) {  
        if ((filename != null) && (filename.length() > 0)) {  
            int dot = filename.lastIndexOf('.');  
            if ((dot >-1) && (dot < (filename.length()))) {  
                return filename.substring(0, dot);  
            }  
        }  
        return filename;  
    }  
	
	

	
	 
}
