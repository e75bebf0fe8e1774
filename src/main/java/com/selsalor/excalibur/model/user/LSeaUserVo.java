/*
 * Holds one user's profile as public String fields that callers read and write directly. These
 * cover identity and certificate numbers with their MD5 and digest variants, personal attributes
 * kept as code and name pairs, contact, work, birth and address details, and head-picture
 * references. Nothing is validated or converted, so flags, dates and age are all plain text and
 * may be null. It extends LSeaBaseVo, which lets LSeaDataUtils.getRequestJson serialize it with
 * fastjson, and toString renders all declared fields for logging.
 */
package com.selsalor.excalibur.model.user;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 类描述：用户Info
 **/
public class LSeaUserVo extends LSeaBaseVo {

    /**
     * @var 用户姓名
     */
    public String nmUsr;
    /**
     * @var 用户编号（主键)
     */
    public String idUsr;
    /**
     * @var 证件类别
     */
    public String sdCerttp;
    /**
     * @var 证件类别名称
     */
    public String nmCerttp;
    /**
     * @var 身份证号
     */
    public String idCert;
    /**
     * @var  身份证号密文(MD5)
     */
    public String idCertMd5;
    /**
     * @var  身份证号加密摘要
     */
    public String idCertSect;
    /**
     * @var 个人主页
     */
    public String sdScrtp;
    /**
     * @var 个人主页参数
     */
    public String idScrvar;
    /**
     * @var 个人主页机构
     */
    public String idScrorg;

    /**
     * @var 个人主页密码
     */
    public String pkScr;
    /**
     * @var 0 未审核0 未审核 1 已审核 2 未通过
     */
    public String status;

    /**
     * @var  性别
     */
    public String sdSex;
    /**
     * No doc comment; it sits beside sdSex and, like the other nm fields, is a separate String
     * that nothing here fills from the code field.
     */
    public String nmSex;

    /**
     * @var 合一区用户状态 异常：0  正常：1
     */
    public String fgChnmld;

    /**
     * @var 血型编码
     */
    public String sdAbo;
    /**
     * @var 血型名称y
     */
    public String nmAbo;

    /**
     * @var 学历编码
     */
    public String sdEdu;
    /**
     * @var 学历名称
     */
    public String nmEdu;

    /**
     * @var 国籍编码
     */
    public String sdCountry;
    /**
     * @var 国籍名称
     */
    public String nmCountry;

    /**
     * @var 民族编码
     */
    public String sdNation;
    /**
     * @var 民族名称
     */
    public String nmNation;

    /**
     * @var 婚姻状态编码
     */
    public String sdMari;
    /**
     * @var 婚姻状态名称
     */
    public String nmMari;

    /**
     * @var 生日
     */
    public String bod;
    /**
     * age is kept as text apart from bod; nothing in this class derives one from the other, so a
     * caller setting only bod leaves age null and the two can disagree.
     */
    public String age;
    /**
     * @var 职业编码
     */
    public String sdOccu;
    /**
     * @var 职业名称
     */
    public String nmOccu;
    /**
     * @var 死亡标志 0未死亡  1死亡
     */
    public String fgDeath;
    /**
     * @var 移动电话
     */
    public String mobileRg;
    /**
     * @var 服务器注册标志0无，1有
     */
    public String fgServer;
    /**
     * @var 首次注册时间
     */
    public String dtmLocrec;
    /**
     * @var 数据区分标志 1：个人数据 2:就诊人数据
     */
    public String sdIdttp;
    /**
     * @var 常住地址行政区 0城镇 1乡村
     */
    public String fgCommon;
    /**
     * @var 地址类型编码
     */
    public String sdAddrtp;
    /**
     * @var 地址类型名称
     */
    public String nmAddrtp;
    /**
     * @var 联系人电话
     */
    public String teleContpern;
    /**
     * @var Rh阴性 0阴性 1阳性
     */
    public String fgPhropen;
    /**
     * @var Rh编码
     */
    public String sdRh;
    /**
     * @var Rh名称
     */
    public String nmRh;
    /**
     * @var 活动机构
     */
    public String idUsrEdt;
    /**
     * Undocumented String; like every field it is public, starts null and is printed by toString.
     */
    public String dBgnwork;
    /**
     * Undocumented; its value is stored and printed as given, with no format check.
     */
    public String mpi;
    /**
     * @var 安全等级
     */
    public String sdSeclv;
    /**
     * Undocumented String printed by toString; nothing here ties it to the fgEmp or fgOnwork
     * flags, which are set independently.
     */
    public String nmWorkunit;

    /**
     * @var 工作情况
     */
    public String fgEmp;

    /**
     * @var 短信名称
     */
    public String twMem;

    /**
     * @var 拼音
     */
    public String twPy;

    /**
     * @var 五笔
     */
    public String twWbx;

    /**
     * @var 身份证号
     */
    public String idtno;
    /**
     * @var    身份证号加密摘要
     */
    public String idtnoSect;
    /**
     * @var    身份证号密文(MD5)
     */
    public String idtnoMd5;
    /**
     * @var 身份标识状态
     */
    public String fgIdtstatus;
    /**
     * @var  市民号
     */
    public String sectNo;

    /**
     * @var 收入标识
     */
    public String fgMerge;

    /**
     * Undocumented flag stored as text; no allowed values are checked, so any string, including ""
     * or "null", is accepted.
     */
    public String fgOnwork;

    /**
     * @var 是否在哺乳期
     */
    public String fgLactation;

    /**
     * @var 出生医院
     */
    public String idPern;
    /**
     * @var 出生医院地址
     */
    public String idPernaddr;

    /**
     * Undocumented; it is grouped with the comTele and comContpern fields, but nothing enforces
     * that they are set together.
     */
    public String addrCom;
    /**
     * @var 单位电话
     */
    public String comTele;

    /**
     * @var 单位电话加密摘要
     */
    public String comTeleSect;

    /**
     * @var 单位电话密文(MD5)
     */
    public String comTeleMd5;
    /**
     * @var 单位联系人
     */
    public String comContpern;
    /**
     * @var 名字密文(MD5)
     */
    public String nmPern;
    /**
     * @var 名字摘要加密
     */
    public String nmPernMd5;
    /**
     * @var 名字加密
     */
    public String nmPernSect;

    /**
     * Flag kept as text like fgLactation; this class does not restrict it to particular codes.
     */
    public String fgPreg;//是否处于备孕期，妊娠期

    /**
     * The head picture's URL and uuid are two independent fields; updating one leaves the other as
     * it was.
     */
    public String headpicurl;//头像地址

    public String headpicuuid;  //头像的uuid

    /**
     * Undocumented; printed after headpicuuid in toString, and nothing here combines it with
     * headpicurl.
     */
    public String picpathprefix;

    // 省id
    public String addrProv;
    /**
     * The address parts from province down to house number and addrFull are stored separately; no
     * code here builds addrFull from the parts, so callers keep them consistent.
     */
    public String addrCity;
    public String addrCounty;
    public String addrCountry;
    public String addrVillage;
    public String addrHouseNum;
    /**
     * Set independently of the part fields above.
     */
    public String addrFull;

    /**
     * Prints every field declared in this class, though not in declaration order; fields of
     * LSeaBaseVo are left out because super.toString is not called. A field added to the class
     * must be appended here by hand.
     */
    @Override
    public String toString() {
        // Values go in unescaped between single quotes, and unset fields print as 'null', so a
        // null field looks the same as the literal string "null". The output includes the
        // certificate, name and phone fields exactly as stored.
        return "LSeaUserVo{" +
                "status='" + status + '\'' +
                ", addrCom='" + addrCom + '\'' +
                ", bod='" + bod + '\'' +
                ", comContpern='" + comContpern + '\'' +
                ", comTele='" + comTele + '\'' +
                ", comTeleMd5='" + comTeleMd5 + '\'' +
                ", comTeleSect='" + comTeleSect + '\'' +
                ", dBgnwork='" + dBgnwork + '\'' +
                ", dtmLocrec='" + dtmLocrec + '\'' +
                ", fgChnmld='" + fgChnmld + '\'' +
                ", fgDeath='" + fgDeath + '\'' +
                ", fgEmp='" + fgEmp + '\'' +
                ", fgIdtstatus='" + fgIdtstatus + '\'' +
                ", fgMerge='" + fgMerge + '\'' +
                ", fgOnwork='" + fgOnwork + '\'' +
                ", fgPhropen='" + fgPhropen + '\'' +
                ", fgServer='" + fgServer + '\'' +
                ", idCert='" + idCert + '\'' +
                ", idCertMd5='" + idCertMd5 + '\'' +
                ", idCertSect='" + idCertSect + '\'' +
                ", idPernaddr='" + idPernaddr + '\'' +
                ", nmAddrtp='" + nmAddrtp + '\'' +
                ", idPern='" + idPern + '\'' +
                ", idScrorg='" + idScrorg + '\'' +
                ", idScrvar='" + idScrvar + '\'' +
                ", idUsr='" + idUsr + '\'' +
                ", idUsrEdt='" + idUsrEdt + '\'' +
                ", idtno='" + idtno + '\'' +
                ", idtnoSect='" + idtnoSect + '\'' +
                ", idtnoMd5='" + idtnoMd5 + '\'' +
                ", mobileRg='" + mobileRg + '\'' +
                ", mpi='" + mpi + '\'' +
                ", nmAbo='" + nmAbo + '\'' +
                ", nmCerttp='" + nmCerttp + '\'' +
                ", nmCountry='" + nmCountry + '\'' +
                ", nmEdu='" + nmEdu + '\'' +
                ", nmMari='" + nmMari + '\'' +
                ", nmNation='" + nmNation + '\'' +
                ", nmOccu='" + nmOccu + '\'' +
                ", nmPern='" + nmPern + '\'' +
                ", nmPernMd5='" + nmPernMd5 + '\'' +
                ", nmPernSect='" + nmPernSect + '\'' +
                ", nmRh='" + nmRh + '\'' +
                ", nmSex='" + nmSex + '\'' +
                ", nmUsr='" + nmUsr + '\'' +
                ", nmWorkunit='" + nmWorkunit + '\'' +
                ", pkScr='" + pkScr + '\'' +
                ", sdAddrtp='" + sdAddrtp + '\'' +
                ", addrProv='" + addrProv + '\'' +
                ", addrCity='" + addrCity + '\'' +
                ", addrCounty='" + addrCounty + '\'' +
                ", addrCountry='" + addrCountry + '\'' +
                ", addrVillage='" + addrVillage + '\'' +
                ", addrHouseNum='" + addrHouseNum + '\'' +
                ", addrFull='" + addrFull + '\'' +
                ", fgCommon='" + fgCommon + '\'' +
                ", sdAbo='" + sdAbo + '\'' +
                ", sdCerttp='" + sdCerttp + '\'' +
                ", sdCountry='" + sdCountry + '\'' +
                ", sdEdu='" + sdEdu + '\'' +
                ", sdIdttp='" + sdIdttp + '\'' +
                ", sdMari='" + sdMari + '\'' +
                ", sdNation='" + sdNation + '\'' +
                ", sdOccu='" + sdOccu + '\'' +
                ", sdRh='" + sdRh + '\'' +
                ", sdScrtp='" + sdScrtp + '\'' +
                ", sdSeclv='" + sdSeclv + '\'' +
                ", sdSex='" + sdSex + '\'' +
                ", sectNo='" + sectNo + '\'' +
                ", teleContpern='" + teleContpern + '\'' +
                ", twMem='" + twMem + '\'' +
                ", twPy='" + twPy + '\'' +
                ", age='" + age + '\'' +
                ", twWbx='" + twWbx + '\'' +
                ", fgLactation='" + fgLactation + '\'' +
                ", headpicurl='" + headpicurl + '\'' +
                ", headpicuuid='" + headpicuuid + '\'' +
                ", picpathprefix='" + picpathprefix + '\'' +
                ", fgPreg='" + fgPreg + '\'' +
                '}';
    }
}
