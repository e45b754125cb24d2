/*
 * Defines the per-request access state that a caller fills in and later reads back. It carries
 * fixed identifiers (form, org, application, item, user, invite code) and four read-write slots:
 * an ACL checker, an application handler, a permission intent and a stage approval phase. These
 * slots let separate steps share the objects they set.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IPermission;
import com.ibm.form.nitro.service.model.IUser;

public interface IAccessContext
{
    /**
     * The phase has five distinct constants, so None and StageAgnostic are separate values, and
     * any switch or comparison on the phase has to handle each one.
     */
    public static enum StageApprovalPhase { None, StageRejected, StageAccepted, StagePending, StageAgnostic };

    /**
     * The checker is held through its own setter rather than fixed at construction, so a caller
     * must set it before code that reads it through the getter.
     */
    public void setApplicationACLChecker(IApplicationACLChecker applicationACLChecker);
    public IApplicationACLChecker getApplicationACLChecker();

    public String getFormName();
    public String getOrgID();

    public IOrg getOrg();

    public String getApplicationName();
    public String getAppId();
    public String getItemID();

    public IUser getUser();

    public IApplicationHandler getApplicationHandler();
    public void setApplicationHandler(IApplicationHandler applicationHandler);

    /**
     * The intent is settable, so its value depends on the order of calls: a read returns whatever
     * was set last.
     */
    public void setIntent(IPermission intent);
    public IPermission getIntent();

    public String getInviteCode();

    public StageApprovalPhase getStageApprovalPhase();
    public void setStageApprovalPhase(StageApprovalPhase stageApprovalPhase);
}
