/*
 * Declares the storage operations for ClassActivitysModel records: list all, a boolean lookup by
 * id, add one, and delete by id.
 */
package com.example.smartcc_119.db;

import com.example.smartcc_119.model.ClassActivitysModel;

import java.util.List;

public interface ClassActivityDBDao {
		public List<ClassActivitysModel> getClassActivityList();

		public boolean getClassActivity(String id);

		public void addClassActivity(ClassActivitysModel classActivitysModle);

		public void deleteClassActivity(String id);
	
}
