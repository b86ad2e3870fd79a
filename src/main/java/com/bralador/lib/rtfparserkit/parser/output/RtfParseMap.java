package com.bralador.lib.rtfparserkit.parser.output;

import java.util.HashMap;

/**
 * RTF Map
 * 	- RTF Command에 대한 명령 실행 컨테이너이다.
 *  - 들어온 명령어에 따라 폰트 정보, 내용 text등을 저장하고 있다.
 *  - 해당 RtfContent의 groupDepth에 들어가는 Group 단위로 저장할 수 있다
 *  - HashMap으로 순서대로 저장할 수 있다.
 * 
 *
 */
public class RtfParseMap extends RtfContent implements Cloneable{
	private int groupDepth;
	
	/**
	 * Set to 0 by both constructors, so -1 is never seen after construction.
	 */
	private int processOrder = -1;
	private boolean isStored = false;
	
	/**
	 * Children are keyed by processOrder, 0, 1, 2, so the last one added sits at processOrder - 1.
	 */
	private HashMap<Integer ,RtfParseMap> contentsGroup;
	
	private boolean isBlankLine = false;
	
	
	public RtfParseMap(){
		groupDepth = 0;
		processOrder = 0;
		contentsGroup = new HashMap<Integer, RtfParseMap>();
	}
	
	public RtfParseMap(int groupDepth){
		this.groupDepth = groupDepth;
		processOrder = 0;
		contentsGroup = new HashMap<Integer, RtfParseMap>();
	}
	
	public void addGroup(RtfParseMap content){
		// A map stored before replaces the newest child rather than taking a new slot; e.g. with
		// processOrder 3 it goes to key 2.
		if(content.isStored){
			int beforeProcess = processOrder - 1;
			contentsGroup.put(beforeProcess, content);
		} else {
			content.setStored(true);
			contentsGroup.put(processOrder++, content);
		}
	}	
	
	public boolean hasContentsGroup(){
		return contentsGroup.size() > 0;
	}
	
	
	/**
	 * 원하는 depth에 맞는 RtfParserMap을 돌려준다.
	 * 
	 * @param groupDepth
	 * @return
	 */
	public RtfParseMap getParsingMap(int groupDepth){
		RtfParseMap tempRtfParseMap;
		// Depths 0 and 1 both count as having parent depth 1, so top-level maps attach to a
		// depth-1 root.
		int parentDepth = groupDepth > 1 ? groupDepth - 1 : 1;
		int key;
		
		if(hasContentsGroup()){
			// Only the most recently added child is searched at each level.
			key = processOrder - 1;
			if(this.groupDepth == parentDepth){
				// 같은 레벨임...Depth 마지막 데이터를 넘겨준다.				
				return contentsGroup.get(key);
			} else if (this.groupDepth < parentDepth){
				tempRtfParseMap = contentsGroup.get(key);
				return tempRtfParseMap.getParsingMap(groupDepth);
			}
		}
		// Returns null when there are no children or this map is already deeper than the parent
		// depth.
		return null;
	}
	
	/**
	 * 원하는 groupDepth에 RtfParseMap을 삽입한다.
	 * 
	 * @param groupDepth
	 * @param rtfParseMap
	 */
	public void insertParseMap(int groupDepth , RtfParseMap rtfParseMap){
		RtfParseMap tempRtfParseMap;
		int parentDepth = groupDepth > 1 ? groupDepth - 1 : 1;
		int key;
		
		if(this.groupDepth == parentDepth){
			this.addGroup(rtfParseMap);
		} else {
			// When no child exists at the right depth, the insert is dropped without notice.
			if(this.groupDepth < parentDepth  && hasContentsGroup()){
				key = processOrder - 1;
				tempRtfParseMap = contentsGroup.get(key);
				tempRtfParseMap.insertParseMap(groupDepth, rtfParseMap);
				contentsGroup.put(key, tempRtfParseMap);
			}
		}
	}	

	/**
	 * @return the groupDepth
	 */
	public int getGroupDepth() {
		return groupDepth;
	}

	/**
	 * @param groupDepth the groupDepth to set
	 */
	public void setGroupDepth(int groupDepth) {
		this.groupDepth = groupDepth;
	}

	/**
	 * 다음 순서에 RtfParseMap을 추가한다.
	 * 
	 * @param rtfContent
	 */
	public void addRtfContent(RtfParseMap rtfContent){
		// Unlike addGroup, this neither checks nor sets the stored flag.
		contentsGroup.put(processOrder++, rtfContent); 
	}	

	/**
	 * @param contentsGroup the contentsGroup to set
	 */
	public void setContentsGroup(HashMap<Integer, RtfParseMap> contentsGroup) {
		this.contentsGroup = contentsGroup;
	}

	/**
	 * @return the processOrder
	 */
	public int getProcessOrder() {
		return processOrder;
	}

	/**
	 * @param processOrder the processOrder to set
	 */
	public void setProcessOrder(int processOrder) {
		this.processOrder = processOrder;
	}

	/**
	 * @return the isStored
	 */
	public boolean isStored() {
		return isStored;
	}

	/**
	 * @param isStored the isStored to set
	 */
	public void setStored(boolean isStored) {
		this.isStored = isStored;
	}
	
	/**
	 * @return the contentsGroup
	 */
	public HashMap<Integer, RtfParseMap> getContentsGroup() {
		return contentsGroup;
	}

	public Object clone() throws CloneNotSupportedException {
		RtfParseMap rtfParserMap = null;
		rtfParserMap =  (RtfParseMap)super.clone();
		
		// Only the map is copied; the child RtfParseMap objects are shared with the original.
		rtfParserMap.setContentsGroup((HashMap<Integer, RtfParseMap>)contentsGroup.clone());
		
		return rtfParserMap;
	}	
	
}
