/*
 * Plain holder for the fields RightsHandler reads from rights XML.
 */
package com.zalbera.reader.drm;

import java.util.Map;

public class Rights {	
	public String version; 
	public String authUrl; 
	public String contentId;     
	public Map<String, String > fileMap; 
}
