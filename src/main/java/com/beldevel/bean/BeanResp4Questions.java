package com.beldevel.bean;

import java.util.List;

/**
 * Wraps a list of Bean4Question under the snake_case name common_problems, which both accessors
 * keep.
 */
public class BeanResp4Questions {
	List<Bean4Question> common_problems;

	public List<Bean4Question> getCommon_problems() {
		return common_problems;
	}

	public void setCommon_problems(List<Bean4Question> common_problems) {
		this.common_problems = common_problems;
	}
	
}
