/*
 * Stores one reminder of a family member as an ActiveAndroid row: its title, whether it is on, and
 * its repeat kind as an int. The times of day live in separate ReminderTime rows that point back
 * to this row through their reminderId.
 */
package cn.belvatix.android.thermometer.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 提醒：某个家庭成员的一条提醒及其重复方式（ReminderFrequencyType）。
 */
@Table(name = "Reminder")
public class Reminder extends Model {

    @Column(name = "memberId")
    private int memberId;

    /**
     * Stored as a plain int. Nothing here limits it to the values of ReminderFrequencyType.
     */
    @Column(name = "frequencyType")
    private int frequencyType;

    @Column(name = "title")
    private String title;

    @Column(name = "open")
    private boolean open;

    /**
     * ActiveAndroid needs this constructor to load rows from the table.
     */
    public Reminder() {
        super();
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(int frequencyType) {
        this.frequencyType = frequencyType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
