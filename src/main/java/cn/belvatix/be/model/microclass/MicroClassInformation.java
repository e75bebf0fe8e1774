/*
 * Bundles what describes one micro class: the class itself, its Doctor, an avatar address and a
 * registry record. The four fields are independent references, and nothing ties the doctor or the
 * registry to the class.
 */
package cn.belvatix.be.model.microclass;

import cn.belvatix.be.model.Doctor;

public class MicroClassInformation {

    private MicroClass microClass;
    private Doctor doctor;
    private String avatarAddress;
    /**
     * Null unless setRegistry is called; readers should expect it to be absent.
     */
    private MicroClassRegistry registry;

    public MicroClass getMicroClass() {
        return microClass;
    }

    public void setMicroClass(MicroClass microClass) {
        this.microClass = microClass;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }

    public MicroClassRegistry getRegistry() {
        return registry;
    }

    public void setRegistry(MicroClassRegistry registry) {
        this.registry = registry;
    }
}
