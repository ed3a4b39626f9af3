package com.obdavia.core.bean;

import java.io.Serializable;

/**
 * Every field is a string, including surgeryPrice, so the price must be parsed before any
 * arithmetic.
 */
public class Yyss implements Serializable {
	/**
	 * hospitalname 医院名称
	 departmentsname 科室名称
	 truname 医生姓名
	 cost 价格
	 projectid 服务项目
	 ordernumber 订单号
	 */
     public String hospitalName;
     public String departmentsName;
     public String trueName;
     public String surgeryPrice;
     public String payProject;
     public String orderNumber;
}
