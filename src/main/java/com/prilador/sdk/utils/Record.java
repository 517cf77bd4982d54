/*
 * Plain mutable holder for one downloadable package entry: download URL, package name, local file
 * path, display name and icon, APK digest, report-state strings and integer counters, each with
 * public fields plus matching getters and setters.
 */
package com.prilador.sdk.utils;

public class Record {
	public long id;
	public String url;// 下载地址
	public String pkgName;// 包名
	public String filePath;// 文件路径
	public String cname;
	public String iaction;
	/**
	 * Starts at 0 for a new record; within this class only setDelTimes changes it.
	 */
	public int delTimes = 0;// 删除下载apk的次数
	public String downsucc;
	public String installsucc;
	public String appactive;
	/**
	 * Starts as the empty string, unlike the other String fields which start null, so toString
	 * prints appname='' for a new record.
	 */
	public String appname = "";// app名字
	public String appicon;// app图标
	public int sin;
	public int rpt;
	public String apkmd5;
	public int dayofyear;
	
	/**
	 * The only private field, reachable only through its getter and setter; it starts at 0 and
	 * toString prints it too.
	 */
	private int reportTasksFlag;



	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppicon() {
		return appicon;
	}

	public void setAppicon(String appicon) {
		this.appicon = appicon;
	}

	public String getApkmd5() {
		return apkmd5;
	}

	public int getDelTimes() {
		return delTimes;
	}

	public void setDelTimes(int delTimes) {
		this.delTimes = delTimes;
	}

	public void setApkmd5(String apkmd5) {
		this.apkmd5 = apkmd5;
	}

	public int getReportTasksFlag() {
		return reportTasksFlag;
	}

	public void setReportTasksFlag(int reportTasksFlag) {
		this.reportTasksFlag = reportTasksFlag;
	}

	public Record() {
		super();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getIaction() {
		return iaction;
	}

	public void setIaction(String iaction) {
		this.iaction = iaction;
	}

	public String getDownsucc() {
		return downsucc;
	}

	public void setDownsucc(String downsucc) {
		this.downsucc = downsucc;
	}

	public String getInstallsucc() {
		return installsucc;
	}

	public void setInstallsucc(String installsucc) {
		this.installsucc = installsucc;
	}

	public String getAppactive() {
		return appactive;
	}

	public void setAppactive(String appactive) {
		this.appactive = appactive;
	}

	public int getSin() {
		return sin;
	}

	public void setSin(int sin) {
		this.sin = sin;
	}

	public int getRpt() {
		return rpt;
	}

	public void setRpt(int rpt) {
		this.rpt = rpt;
	}

	public int getDayofyear() {
		return dayofyear;
	}

	public void setDayofyear(int dayofyear) {
		this.dayofyear = dayofyear;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order; a null String prints as 'null' inside the
		// quotes.
		return "Record{" +
				"id=" + id +
				", url='" + url + '\'' +
				", pkgName='" + pkgName + '\'' +
				", filePath='" + filePath + '\'' +
				", cname='" + cname + '\'' +
				", iaction='" + iaction + '\'' +
				", delTimes=" + delTimes +
				", downsucc='" + downsucc + '\'' +
				", installsucc='" + installsucc + '\'' +
				", appactive='" + appactive + '\'' +
				", appname='" + appname + '\'' +
				", appicon='" + appicon + '\'' +
				", sin=" + sin +
				", rpt=" + rpt +
				", apkmd5='" + apkmd5 + '\'' +
				", dayofyear=" + dayofyear +
				", reportTasksFlag=" + reportTasksFlag +
				'}';
	}
}
