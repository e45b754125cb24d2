/*
 * Platform exception for a missing file: the path is the message and is also kept for getPath.
 */
package com.ibm.form.platform.service.framework.exception;

public class ServicesPlatformFileNotFoundException extends ServicesPlatformException {

    private static final long serialVersionUID = 7444886717764955226L;
    
    private String _path;

    public ServicesPlatformFileNotFoundException(String aPath) {
        super(aPath);
        this._path = aPath;
    }
    
    public String getPath() {
        return _path;
    }

}
