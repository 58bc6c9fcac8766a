/*
 * Holds one parent area with its child areas, the states of its apartments and two tallies,
 * received and total. clone() builds a new object by hand instead of calling super.clone(). It
 * gives the copy its own apartment-state list but shares everything else.
 */
package cn.nordalix.buildingqm.domain.biz;

import cn.nordalix.buildingqm.db.model.Area;

import java.util.ArrayList;
import java.util.List;

public class NewHomeAreaState implements Cloneable {
    private Area fatherArea;   // 当前片区
    /**
     * Stored by reference and shared with any clone.
     */
    private List<Area> childAreaList;   // fatherArea 下的几栋几单元

    private List<NewHomeApartmentState> apartmentStateList;
    /**
     * Plain ints set by callers; nothing here keeps receiveNum within totalNum.
     */
    private int receiveNum;  //已收房数
    private int totalNum;   //总数

    public Area getFatherArea() {
        return fatherArea;
    }

    public void setFatherArea(Area fatherArea) {
        this.fatherArea = fatherArea;
    }

    public List<Area> getChildAreaList() {
        return childAreaList;
    }

    public void setChildAreaList(List<Area> childAreaList) {
        this.childAreaList = childAreaList;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<NewHomeApartmentState> getApartmentStateList() {
        return apartmentStateList;
    }

    public void setApartmentStateList(List<NewHomeApartmentState> apartmentStateList) {
        this.apartmentStateList = apartmentStateList;
    }

    /**
     * Areas and childAreaList are shared with the copy, and the ints are copied by value, so a
     * state with receiveNum 3 and totalNum 10 gives a copy with 3 and 10. apartmentStateList must
     * not be null here, because size() is called on it before any check.
     */
    @Override
    public NewHomeAreaState clone() {
        NewHomeAreaState copy = new NewHomeAreaState();
        copy.setFatherArea(this.fatherArea);
        copy.setChildAreaList(this.childAreaList);
        copy.setReceiveNum(this.receiveNum);
        copy.setTotalNum(this.totalNum);
        // Gives the copy a new list, so adding or removing entries on one side leaves the other
        // alone. The NewHomeApartmentState entries are still the same objects in both lists.
        List<NewHomeApartmentState> v_tmp= new ArrayList<NewHomeApartmentState>(this.apartmentStateList.size());
        v_tmp.addAll(this.apartmentStateList);
        copy.setApartmentStateList(v_tmp);
        return copy;
    }
}
