/*
 * Plain holder for copy looked up by code: a code, a title, HTML content and a version, each a
 * String with a getter and a setter and no logic. versionNo is kept as text and nothing here
 * parses or orders it, so how versions are compared is left to the code reading it.
 */
package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 按编码配置的文案（hcn.baseLevelConfigService.getCopywriterByCode）：文案内容（HTML）及其版本号；
 * 隐私政策的已读版本与最新版本按 versionNo 比较。
 */
public class ConfigContentVo extends BaseVo {

    private String copywriterCode;
    private String copywriterTitle;
    private String content;
    private String versionNo;

    public String getCopywriterCode() {
        return copywriterCode;
    }

    public void setCopywriterCode(String copywriterCode) {
        this.copywriterCode = copywriterCode;
    }

    public String getCopywriterTitle() {
        return copywriterTitle;
    }

    public void setCopywriterTitle(String copywriterTitle) {
        this.copywriterTitle = copywriterTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
