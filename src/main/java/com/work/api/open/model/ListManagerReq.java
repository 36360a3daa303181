/*
 * Request for a manager listing with paging fields offset and length, an int module, a moduleName
 * that starts as "MODULE_APPROVAL", and an isHide flag. Each field has a getter and a setter.
 */
package com.work.api.open.model;

public class ListManagerReq extends BaseReq {

	private int offset;

    private boolean isHide;

    private  String moduleName ="MODULE_APPROVAL";



    private int length;
    private int module;


	/**
	 * Fixes the starting values for every new request: offset 0, length -1, module 4096 and isHide
	 * true. Callers change them only through the setters.
	 */
	public ListManagerReq(){
        offset = 0;
        length =-1;
        module = 4096;
        isHide=true;
    }

    /**
     * Written as setHide but read as getIsHide; both touch the same field.
     */
    public void setHide(boolean hide) {
        isHide = hide;
    }

    public boolean getIsHide() {
        return isHide;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getOffset() {
		return offset;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLength() {
		return length;
	}
	
	public void setLength(int length) {
		this.length = length;
	}

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}
}
