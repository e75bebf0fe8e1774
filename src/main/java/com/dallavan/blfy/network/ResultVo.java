/*
 * Response envelope whose isSuccess accepts only code 200.
 */
package com.dallavan.blfy.network;

class ResultVo {
    int code;
    String msg;
    String properties;
    String data;

     boolean isSuccess(){
        return code == 200;
    }
}
