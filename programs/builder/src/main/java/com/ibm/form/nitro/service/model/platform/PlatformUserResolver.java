package com.ibm.form.nitro.service.model.platform;

import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.core.UriInfo;
import com.ibm.javax.ws.rs.ext.ContextResolver;
import com.ibm.javax.ws.rs.ext.Provider;

/**
 * Gives REST resources and providers the requesting user through {@code @Context IUser}: a
 * {@link PlatformUser} reading the request being served, and the builder's root model while one
 * is registered.
 */
@Provider
public class PlatformUserResolver implements ContextResolver<IUser> {

    @Context
    UriInfo mUriInfo;

    @Context
    SecurityContext mSecurity;

    @Context
    Request mRequest;

    private volatile IRootModel mRootModel;

    public void setRootModel(IRootModel pRootModel) {
        mRootModel = pRootModel;
    }

    public void unsetRootModel(IRootModel pRootModel) {
        if (mRootModel == pRootModel) {
            mRootModel = null;
        }
    }

    public IUser getContext(Class<?> pType) {
        return new PlatformUser(mUriInfo, mSecurity, mRequest, () -> mRootModel);
    }
}
