/*
 * Holds one node of a mapping tree: where a value comes from (a source scheme, reference and
 * type), where it goes (a target scheme, reference and type), and an ordered list of child nodes.
 * The full constructor adopts the children it is given by pointing each child's parent at the new
 * node. A source type of NOOP is settled by asking up the parent chain, so a child can inherit an
 * ancestor's source type. Constructors and addChildMapping keep the child list unmodifiable, so
 * appending means copying. Equality and hashing cover the source, target and children, but not the
 * parent.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingElement;
import com.ibm.form.nitro.service.services.IServiceMappingReference;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ServiceMappingElementImpl implements IServiceMappingElement
{
  /**
   * Link back up the tree, set through setParent when a parent adopts this node, and read by
   * getSourceType when the stored source type is NOOP.
   */
  private IServiceMappingElement mParent = null;
  private IServiceMappingScheme mSource = null;
  private IServiceMappingReference mSourceRef = null;
  private ServiceMappingElementType mSourceType = null;
  private IServiceMappingScheme mTarget = null;
  private IServiceMappingReference mTargetRef = null;
  private ServiceMappingElementType mTargetType = null;
  /**
   * Constructors and addChildMapping replace this with unmodifiable lists; setChildMappings stores
   * whatever list it is handed.
   */
  private List<IServiceMappingElement> mChildMappings = new ArrayList<IServiceMappingElement>();

  /**
   * Both types start as STRING, so the full constructor's null-to-NOOP fallback is not reached
   * from here.
   */
  public ServiceMappingElementImpl()
  {
    this(null,null,null, ServiceMappingElementType.STRING,null,null,ServiceMappingElementType.STRING,null);
  }

  /**
   * Types default to STRING and there are no children, so no parent links are set on other nodes.
   */
  public ServiceMappingElementImpl(IServiceMappingElement pParent, IServiceMappingScheme pSource, IServiceMappingReference pSourceRef, IServiceMappingScheme pTarget, IServiceMappingReference pTargetRef)
  {
    this(pParent, pSource, pSourceRef, ServiceMappingElementType.STRING, pTarget, pTargetRef, ServiceMappingElementType.STRING, null);
  }

  /**
   * A null source type becomes NOOP, which makes getSourceType defer to the parent. A null target
   * type becomes STRING instead.
   */
  public ServiceMappingElementImpl(IServiceMappingElement pParent, IServiceMappingScheme pSource, IServiceMappingReference pSourceRef, ServiceMappingElementType pSourceType, IServiceMappingScheme pTarget, IServiceMappingReference pTargetRef, ServiceMappingElementType pTargetType, List<IServiceMappingElement> pMappingElements)
  {
    mParent = pParent;
    mSource = pSource;
    mSourceRef = pSourceRef;
    mSourceType = pSourceType;
    if (mSourceType == null) {mSourceType = ServiceMappingElementType.NOOP;}
    mTarget = pTarget;
    mTargetRef = pTargetRef;
    mTargetType = pTargetType;
    if (mTargetType == null){mTargetType = ServiceMappingElementType.STRING;}
    // The unmodifiable wrapper is a view, so later changes to the caller's list still show
    // through until addChildMapping replaces it with a copy.
    if (pMappingElements != null)
      {
        mChildMappings = Collections.unmodifiableList(pMappingElements);
      }
    else
      {
        mChildMappings = Collections.unmodifiableList(new ArrayList<IServiceMappingElement>());
      }
    // Each supplied child is re-parented to this node, overwriting any parent it had before; an
    // empty or null list touches nothing.
    for(IServiceMappingElement element:mChildMappings)
      {
        element.setParent(this);
      }
  }

  @Override
  public IServiceMappingScheme getTarget()
  {
    return mTarget;
  }

  @Override
  public IServiceMappingReference getTargetRef()
  {
    return mTargetRef;
  }

  @Override
  public IServiceMappingScheme getSource()
  {
    return mSource;
  }

  @Override
  public IServiceMappingReference getSourceRef()
  {
    return mSourceRef;
  }

  @Override
  public ServiceMappingElementType getSourceType()
  {
    // Example: a child built with a null source type holds NOOP. If its parent holds XML, this
    // returns XML; if the parent is also NOOP, the lookup continues upward. A root that holds NOOP
    // returns NOOP.
    if (mSourceType == ServiceMappingElementType.NOOP && mParent != null)
      {
        return mParent.getSourceType();
      }
    return mSourceType;
  }
  
  @Override
  public ServiceMappingElementType getTargetType()
  {
    return mTargetType;
  }
  
  @Override
  public List<IServiceMappingElement> getChildMappings()
  {
    return mChildMappings;
  }

  /**
   * Copies the current list, appends to the copy and wraps it again, so a list returned earlier by
   * getChildMappings keeps its old contents. The new child's parent is not set here.
   */
  public void addChildMapping(IServiceMappingElement pMapping)
  {
    List<IServiceMappingElement> children = new ArrayList<IServiceMappingElement>(mChildMappings);
    children.add(pMapping);
    mChildMappings = Collections.unmodifiableList(children);
  }

  public void accept(MappingVisitor pVisitor)
  {
    pVisitor.visit(this);
  }

  public IServiceMappingElement getParent()
  {
    return mParent;
  }
  
  @Override
  public String toString()
  {
    // Null fields print as [null]. The children section is left out when the list is empty, and
    // each child renders through its own toString, so the output nests the way the tree does.
    StringBuffer buffer = new StringBuffer();
    buffer.append("{");
    buffer.append(" source=").append(mSource == null ?"[null]":mSource.toString()).append(";");
    buffer.append(" sourceRef=").append(mSourceRef == null ? "[null]" : mSourceRef.toString()).append(";");
    buffer.append(" sourceType=").append(mSourceType == null ? "[null]" : mSourceType.toString()).append(";");
    buffer.append(" target=").append(mTarget == null?"[null]":mTarget.toString()).append(";");
    buffer.append(" targetRef=").append(mTargetRef == null ? "[null]" : mTargetRef.toString()).append(";");
    buffer.append(" targetType=").append(mTargetType == null ? "[null]" : mTargetType.toString()).append(";");
    if (mChildMappings.size() > 0)
      {
        buffer.append(" children: [");
        for(Iterator<IServiceMappingElement> i = mChildMappings.iterator();i.hasNext();)
          {
            buffer.append(i.next().toString());
            if (i.hasNext()){buffer.append(", ");}
          }
        buffer.append("];");
      }
    buffer.append(" }");
    return buffer.toString();
  }

  @Override
  public void setParent(IServiceMappingElement pParent)
  {
    mParent = pParent;
  }

  public void setSource(IServiceMappingScheme pSource)
  {
    mSource = pSource;
  }

  public void setSourceRef(IServiceMappingReference pSourceRef)
  {
    mSourceRef = pSourceRef;
  }

  public void setSourceType(ServiceMappingElementType pSourceType)
  {
    mSourceType = pSourceType;
  }

  public void setTarget(IServiceMappingScheme pTarget)
  {
    mTarget = pTarget;
  }

  public void setTargetRef(IServiceMappingReference pTargetRef)
  {
    mTargetRef = pTargetRef;
  }

  public void setTargetType(ServiceMappingElementType pTargetType)
  {
    mTargetType = pTargetType;
  }

  /**
   * Stores the list as given, with no unmodifiable wrapper and without setting the children's
   * parents.
   */
  public void setChildMappings(List<IServiceMappingElement> pChildMappings)
  {
    mChildMappings = pChildMappings;
  }
  
  /**
   * The other object must be exactly this class. The stored source type is compared raw, so a NOOP
   * child and a child holding its parent's type differ even when getSourceType returns the same
   * thing. Leaving the parent out means comparing children never climbs back up the tree.
   */
  public boolean equals(Object pOther) 
  {
    if (this == pOther)
      {
        return true;
      }
    if (pOther == null)
      {
        return false;
      }
    if (pOther.getClass() != getClass())
      {
        return false;
      }
    EqualsBuilder builder = new EqualsBuilder();
    ServiceMappingElementImpl rhs = (ServiceMappingElementImpl)pOther;
    builder.append(mSource, rhs.mSource);
    builder.append(mSourceRef, rhs.mSourceRef);
    builder.append(mSourceType, rhs.mSourceType);
    builder.append(mTarget, rhs.mTarget);
    builder.append(mTargetRef, rhs.mTargetRef);
    builder.append(mTargetType, rhs.mTargetType);
    builder.append(mChildMappings, rhs.mChildMappings);
    return builder.isEquals();
  }

  /**
   * Uses the same fields as equals so that equal elements hash alike; the children's hashes feed
   * in through the list's hashCode.
   */
  public int hashCode()
  {
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(mSource);
    builder.append(mSourceRef);
    builder.append(mSourceType);
    builder.append(mTarget);
    builder.append(mTargetRef);
    builder.append(mTargetType);
    builder.append(mChildMappings);
    return builder.toHashCode();
  }
}
