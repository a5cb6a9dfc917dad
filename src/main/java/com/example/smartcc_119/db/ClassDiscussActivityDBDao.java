/*
 * Contract for storing replies keyed by comment_id: insert when absent, check existence, list two
 * ways, delete and update.
 */
package com.example.smartcc_119.db;

import com.example.smartcc_119.model.DisscussModel;

import java.util.List;

public interface ClassDiscussActivityDBDao {
	
	public void addClassActivity(DisscussModel ca_model);
	
	public boolean getClassActivity(String comment_id);
	
	public List<DisscussModel> getClassActivityList();
	
	public List<DisscussModel> getClassActivityAllList();

	public void deleteClassActivity(String comment_id);

	/**
	 * The implementation returns false only when the update throws.
	 */
	public boolean updataClassActivity(DisscussModel ca_model);
}
