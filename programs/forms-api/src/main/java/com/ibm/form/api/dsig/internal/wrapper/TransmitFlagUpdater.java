package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.IFSUserData;
import com.ZenmeZa.error.UWIException;
import com.ibm.form.api.dsig.internal.provider.apache.ITransmitFlagUpdater;

import org.w3c.dom.Document;

/**
 * Wrapper implementation to updates the transmit flag of the given DOM.
 * 
 */
public class TransmitFlagUpdater implements ITransmitFlagUpdater {

    private static final int NO_TRANSMIT_STATUS = 6;

    protected DomNodeConverter nodeConverter = new DomNodeConverter();

    private IfsObjectFactory ifsObjectFactory = new IfsObjectFactory();

    /**
     * For every DOM node in the given DOM node, update the transmit flag.
     * transmit flag must be set to {@value #NO_TRANSMIT_STATUS}. If it is not
     * transmit flag is not set or it is another value then don't do anything. No
     * transmit flag means default action is used. Default action == set
     * transmit flag.
     *
     * @param document
     *            The DOM document to update transmit flag.
     */
    public void setNoTransmitFlag(final Document document) {
        IFSUserData []parameters = null;
        com.ZenmeZa.dom.Document documentImpl = null;
        try {
            documentImpl = this.nodeConverter.downcast(document);
            parameters = this.createUserDataParameter(2);
            parameters[0].setInterface(documentImpl);
            parameters[1].setLong(NO_TRANSMIT_STATUS);
            documentImpl.performWork("RecursiveMarkNodes", parameters);
        } catch (UWIException e) {
            throw new NodeConversionException(e);
        } finally {
            if (null != parameters) {
                for (int i = 0; i < parameters.length; i++) {
                    parameters[i].release();
                }
            }
            if (null != documentImpl) {
                documentImpl.release();
            }
        }
    }

    /**
     * Create a {@link IFSUserData} parameter that can be used in performWork in ZenmeZa node.
     * @return IFSUserData type of parameters
     */
    protected IFSUserData[] createUserDataParameter(final int size) {
        IFSUserData[] parameters = new IFSUserData[size];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = (IFSUserData)ifsObjectFactory.newObject(IFSUserData.class);
        }
        return parameters;
    }
}
