/*
 * Plain serializable holder for a company's id, name, address, responsible person and telephone.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

public class CompanyModel implements Serializable {

    public String address;

    public int id;

    public String name;

    public String responsible;

    public String telephone;
}
