/*
 * Holds the logged-in user's data, as AppLoginResp carries it in data. It holds a token, module
 * fields, account details, vehicle details, display settings and several on/off options. Most
 * flags are strings holding codes such as "0"/"1" or "true"/"false", so they must be compared as
 * strings, not as numbers or booleans. Most fields have a getter and setter. Five fields have
 * getters only, so a User built in code through its setters leaves them at 0 or null.
 */
package com.work.api.open.model;

public class User {

	private String token;
	/**
	 * The module fields are stored as plain strings; this class neither parses nor checks them.
	 */
	private String moduleRead;
	private String moduleOther;
	private String moduleNew;
	private String moduleUpdate;

	private String email;
	private String userName;

    /**
     * An int with no initializer, so it reads 0 unless setNeedChangePasswd is called.
     */
    private int needChangePasswd;

	/**
	 * Counts and fees below are held as strings, so any arithmetic needs the caller to parse them
	 * first and to handle null or non-numeric text.
	 */
	private String smsBalance;		    	//字符串,短信剩余条数
	private String useWz;         			//字符串，1 可用 0 不可用，
	private String wzBalance;        		//字符串，每条费用,
	private String logo;                 	//Logo地址
	/**
	 * Unlike the 0/1 string flags nearby, this one holds "true"/"false" text; compare it with
	 * equals rather than parsing it as a number.
	 */
	private String wxcode;					//验证码 true 需要 false 不需要
	private String wxhome;					//首页图片
	private String useGrab;                 //车源抢单 0 否，1是
	private String moduleDelete;
	private String module;
    /**
     * Has a getter but no setter.
     */
    private String canEditFinishScheduling;

    private int applet;//: Integer 小程序显示选项 0显示 1限定展示
	//driverApplet: Integer 小程序司机端展示选项 0显示 1限定展示
    private int driverApplet;
	//driverCanRejectScheduling:String 司机是否可以驳回调度 0不能 1可以
    private String driverCanRejectScheduling;


	//车辆id
	private String vehicleId; 
	//车牌号
	private String plateNo;
	//电话
	private String phone;
	//公司
	private String company;
	//车辆型号
	private String vehicleModel;
	//车辆类型
	private String vehicleName;
	//车辆载重
	private String vehicleCap; 	
		//昵称
	private String nickname;

    //用户状态 0正常 1禁用 2冻结 3软删除
    private int userStatus;//: int

    /**
     * A plain String, separate from the OpenExtend object that AppLoginResp holds under the same
     * name.
     */
    private String extend;

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getVehicleName() {
		return vehicleName;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	public String getPlateNo() {
		return plateNo;
	}

	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVehicleCap() {
		return vehicleCap;
	}

	public void setVehicleCap(String vehicleCap) {
		this.vehicleCap = vehicleCap;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getVehicleModel() {
		return vehicleModel;
	}

	public void setVehicleModel(String vehicleModel) {
		this.vehicleModel = vehicleModel;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

public String getUserName() {
	return userName;
}

public void setUserName(String userName) {
	this.userName = userName;
}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getModuleRead() {
		return moduleRead;
	}

	public void setModuleRead(String moduleRead) {
		this.moduleRead = moduleRead;
	}

	public String getModuleOther() {
		return moduleOther;
	}

	public void setModuleOther(String moduleOther) {
		this.moduleOther = moduleOther;
	}

	public String getModuleNew() {
		return moduleNew;
	}

	public void setModuleNew(String moduleNew) {
		this.moduleNew = moduleNew;
	}

	public String getModuleUpdate() {
		return moduleUpdate;
	}

	public void setModuleUpdate(String moduleUpdate) {
		this.moduleUpdate = moduleUpdate;
	}
    
	public String getSmsBalance() {
		return smsBalance;
	}
	public void setSmsBalance(String smsBalance) {
		this.smsBalance = smsBalance;
	}
	public String getUseWz() {
		return useWz;
	}
	public void setUseWz(String useWz) {
		this.useWz = useWz;
	}
	public String getWzBalance() {
		return wzBalance;
	}
	public void setWzBalance(String wzBalance) {
		this.wzBalance = wzBalance;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getWxcode() {
		return wxcode;
	}
	public void setWxcode(String wxcode) {
		this.wxcode = wxcode;
	}
	public String getWxhome() {
		return wxhome;
	}
	public void setWxhome(String wxhome) {
		this.wxhome = wxhome;
	}
	public String getUseGrab() {
		return useGrab;
	}
	public void setUseGrab(String useGrab) {
		this.useGrab = useGrab;
	}
	public String getModuleDelete() {
		return moduleDelete;
	}

	public void setModuleDelete(String moduleDelete) {
		this.moduleDelete = moduleDelete;
	}

	public String getModule() {
		return module;
	}
	
	public void setModule(String module) {
		this.module = module;
	}

	public void setNeedChangePasswd(int needChangePasswd) {
        this.needChangePasswd = needChangePasswd;
    }

    public int getNeedChangePasswd() {
        return needChangePasswd;
    }

    /**
     * From here to the end, each getter has no setter: userStatus, applet, driverApplet,
     * driverCanRejectScheduling and canEditFinishScheduling. They return 0 or null unless filled
     * by means other than this class's setters.
     */
    public int getUserStatus() {
        return userStatus;
    }

    public int getApplet() {
        return applet;
    }

    public int getDriverApplet() {
        return driverApplet;
    }

    public String getDriverCanRejectScheduling() {
        return driverCanRejectScheduling;
    }

    public String getCanEditFinishScheduling() {
        return canEditFinishScheduling;
    }
}
