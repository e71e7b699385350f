/*
 * Holds one constant naming a configuration file.
 */
package com.dalrarix.pocketshop.utility;

public class Common {
	
	   public final static String CNFIGURATION_FILES_NAME = "zzd_mobile";
}
