/*
 * Keeps an in-memory, indexed view of one deployment topology model: roles keyed by name and bound
 * to deployment-target wrappers from TCDeploymentTargetRepository, and component configurations
 * held in a slot list plus indexes by name, type, role, prerequisite and dependent. The
 * constructor registers every role before any component, so addComponent can find each component's
 * role, and it lets the aspects update only after both are loaded. Callers add and remove
 * components and deployment targets through the public methods, which keep all indexes in step.
 * updateTopology then writes the roles, components, dependency properties and runtime version back
 * into the WBITopology model. Deployment-target questions such as scope or object name are
 * answered by a small visitor that dispatches on cluster versus single server.
 */
package com.ibm.wbiserver.nd.topology.config.impl;

import com.ibm.wbi.utils.NodeMetaData;
import com.ibm.wbiserver.db.utilities.ServiceProviderHelper;
import com.ibm.wbiserver.nd.topology.WBITopologyMgr;
import com.ibm.wbiserver.nd.topology.config.TCConfigService;
import com.ibm.wbiserver.nd.topology.config.TCDeploymentTarget;
import com.ibm.wbiserver.nd.topology.config.TopologyConfiguration;
import com.ibm.wbiserver.nd.topology.config.TopologyConfigurationException;
import com.ibm.wbiserver.nd.topology.config.TopologyConfigurationHelper;
import com.ibm.wbiserver.nd.topology.config.TopologyConfigurationListener;
import com.ibm.wbiserver.nd.topology.config.aspect.TopologyConfigurationAspect;
import com.ibm.wbiserver.nd.topology.config.component.ComponentConfiguration;
import com.ibm.wbiserver.nd.topology.config.component.ComponentConfigurationFactory;
import com.ibm.wbiserver.nd.topology.config.component.ConfigurationState;
import com.ibm.wbiserver.nd.topology.config.message.CannotRemoveComponentConfiguration;
import com.ibm.wbiserver.nd.topology.config.message.CannotRemoveConfiguredComponent;
import com.ibm.wbiserver.nd.topology.config.message.MissingTopologyRoleForComponent;
import com.ibm.wbiserver.nd.topology.config.message.SingleDeploymentTargetConfigurationConstraintViolation;
import com.ibm.wbiserver.nd.topology.config.message.UnknownComponentType;
import com.ibm.wbiserver.nd.topology.exceptions.WBINDException;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;
import com.ibm.websphere.models.config.wbi.nd.topology.instance.WBICluster;
import com.ibm.websphere.models.config.wbi.nd.topology.instance.WBIComponent;
import com.ibm.websphere.models.config.wbi.nd.topology.instance.WBIDeploymentTarget;
import com.ibm.websphere.models.config.wbi.nd.topology.instance.WBINode;
import com.ibm.websphere.models.config.wbi.nd.topology.instance.WBIProperty;
import com.ibm.websphere.models.config.wbi.nd.topology.instance.WBIRuntimeCapability;
import com.ibm.websphere.models.config.wbi.nd.topology.instance.WBISingleServer;
import com.ibm.websphere.models.config.wbi.nd.topology.instance.WBITopology;
import com.ibm.websphere.models.config.wbi.nd.topology.instance.WBITopologyFactory;
import com.ibm.websphere.models.config.wbi.nd.topology.instance.WBITopologyRole;
import com.ibm.ws.ffdc.FFDCFilter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

/**
 * Package-private implementation of TopologyConfiguration over a single WBITopology and admin
 * session.
 */
class DefaultTopologyConfiguration
implements TopologyConfiguration
{
	
	protected static final String CLASS_NAME = DefaultTopologyConfiguration.class.getName();

	protected static Logger logger = com.ibm.ws.console.wbi.common.Utils.getLogger(TopologyConfiguration.class.getName());
	
	private WBITopology top;
	private Session session;
	/**
	 * Wraps each WBIDeploymentTarget and stores the role bound to it; every target lookup in this
	 * class goes through dts.make.
	 */
	private TCDeploymentTargetRepository dts;
	private TopologyConfigurationHelper helper;
	/**
	 * Receivers of the calls that the proxy in listener forwards, in registration order.
	 */
	private List<TopologyConfigurationListener> listeners;
	private TopologyConfigurationListener listener;
	
	/**
	 * Roles by name in insertion order, so getDeploymentTargets and the role list rebuilt by
	 * updateTopology keep the order in which roles were added.
	 */
	private LinkedHashMap<String, WBITopologyRole> roles;
	private Map<String, ComponentConfigurationFactory> componentFactories;
	private Map<Class<TCConfigService>, TCConfigService> configServices;
	
	/**
	 * Slot list: a removed component leaves a null slot rather than shifting later entries, so
	 * code that iterates it skips nulls.
	 */
	private List<ComponentConfiguration> componentList;
	/**
	 * Name to component plus its slot in componentList; a name missing here is what makes
	 * getComponentIndex return -1.
	 */
	private Map<String, ComponentIndex> components;
	private Map<String, List<ComponentConfiguration>> typeToComponents;
	private Map<String, List<ComponentConfiguration>> roleToComponents;
	/**
	 * Mirrors prerequisiteComponents: when B is in prerequisiteComponents for A, A is in
	 * dependentComponents for B, and the add and remove methods below update both sides.
	 */
	private Map<String, Set<String>> dependentComponents; // Component Name -> Set<ComponentNames>
	private Map<String, Set<String>> prerequisiteComponents; // Component Name -> Set<ComponentNames>
	/**
	 * Set by the first synchronizeTopology call and not reset in this class; once true,
	 * addComponent synchronizes each new component right away.
	 */
	private boolean synchronize = false;

	public DefaultTopologyConfiguration(WBITopology top, Session session, TopologyConfigurationHelper helper, TopologyConfigurationAspect[] aspects)
	throws TopologyConfigurationException
	{
		this.helper = helper;
		this.listeners = new ArrayList<TopologyConfigurationListener>();
		this.roles = new LinkedHashMap<String, WBITopologyRole>();
		this.componentFactories = new TreeMap<String, ComponentConfigurationFactory>();
		this.configServices = new HashMap<Class<TCConfigService>, TCConfigService>();
		this.componentList = new ArrayList<ComponentConfiguration>();
		this.components = new TreeMap<String, ComponentIndex>();
		this.typeToComponents = new TreeMap<String, List<ComponentConfiguration>>();
		this.roleToComponents = new TreeMap<String, List<ComponentConfiguration>>();
		this.dependentComponents = new TreeMap<String, Set<String>>();
		this.prerequisiteComponents = new TreeMap<String, Set<String>>();
		
		// Forwards every listener call to all registered listeners.
		this.listener =
			(TopologyConfigurationListener) Proxy.newProxyInstance(
					getClass().getClassLoader(),
					new Class[] { TopologyConfigurationListener.class },
					new InvocationHandler()
					{				
						// Calls the same method with the same arguments on each registered
						// listener in order and always returns null.
						public Object invoke(Object proxy, Method method, Object[] args)
						throws Throwable
						{
							for (TopologyConfigurationListener l : listeners)
							{
								method.invoke(l,args);
							}
							return null;
						}
					});
		
		this.top = top;
		this.session = session;
		this.dts = new TCDeploymentTargetRepository();
		
		// Aspects receive this configuration before any role or component is loaded; their
		// updateConfigurationAspect runs only at the end of the constructor.
		for(TopologyConfigurationAspect aspect: aspects) {
			aspect.setTopologyConfiguration(this);
		}
		
		// Roles are loaded first, each binding its target wrapper, because addComponent files a
		// component under its role only when that role is already registered.
		for (WBITopologyRole role : top.getRoles())
		{
			// Create an eager topology aware deployment target.
			dts.make(role.getDeploymentTarget(),role.getNodes(),session);
			addTopologyRole(role);
		}

		for (WBIComponent c : top.getComponents())
		{
			// The component's id is used as its type key; a type with no registered factory is
			// reported through the helper, which may supply one.
			ComponentConfigurationFactory ccf = getCheckedComponentFactory(c.getId());
			// A status of "Not configured", in any letter case, becomes "Complete" before the
			// factory wraps the model; a null or other status is left as it is.
			if( c.getStatus()!=null && "Not configured".equalsIgnoreCase(c.getStatus()))
				c.setStatus("Complete");
			ComponentConfiguration cc = ccf.newConfiguration(c);
			addComponent(cc);
		}
		
		// Call all updateConfigurationAspect
		for(TopologyConfigurationAspect aspect: aspects) {
			aspect.updateConfigurationAspect();
		}
	}
	
	public WBITopology getTopology()
	{
		return top;
	}
	
	public Session getSession()
	{
		return session;
	}
	
	/**
	 * Keeps one instance per service class, built on first request through a public constructor
	 * taking a TopologyConfiguration. On any reflective failure it logs at FINE, records an FFDC
	 * entry and returns null without caching, so a later call tries again.
	 */
	@SuppressWarnings("unchecked")
	public <CS extends TCConfigService>
	CS getConfigService(Class<CS> configServiceClass)
	{
		CS configService = (CS) configServices.get(configServiceClass);
		if(configService == null) {
			try {
				Constructor<CS> cstr = configServiceClass.getConstructor(TopologyConfiguration.class);
				configService = cstr.newInstance(this);
				configServices.put(configServiceClass, configService);
			}
			
			catch (SecurityException e) {			
		        if (logger.isLoggable(Level.FINE)) {
		            logger.log(Level.FINE,"getConfigService: " + "Cannot get config service instance for: " + configServiceClass.getName());
		        }
		        FFDCFilter.processException(e,CLASS_NAME+".getConfigService","173");
			}
			
			catch (NoSuchMethodException e) {			
		        if (logger.isLoggable(Level.FINE)) {
		            logger.log(Level.FINE,"getConfigService: " + "Cannot get config service instance for: " + configServiceClass.getName());
		        }
		        FFDCFilter.processException(e,CLASS_NAME+".getConfigService","168");
			}
			
			catch (IllegalArgumentException e) {			
		        if (logger.isLoggable(Level.FINE)) {
		            logger.log(Level.FINE,"getConfigService: " + "Cannot get config service instance for: " + configServiceClass.getName());
		        }
		        FFDCFilter.processException(e,CLASS_NAME+".getConfigService","168");
			}
			
			catch (InstantiationException e) {			
		        if (logger.isLoggable(Level.FINE)) {
		            logger.log(Level.FINE,"getConfigService: " + "Cannot get config service instance for: " + configServiceClass.getName());
		        }
		        FFDCFilter.processException(e,CLASS_NAME+".getConfigService","168");
			}

			catch (IllegalAccessException e) {			
		        if (logger.isLoggable(Level.FINE)) {
		            logger.log(Level.FINE,"getConfigService: " + "Cannot get config service instance for: " + configServiceClass.getName());
		        }
		        FFDCFilter.processException(e,CLASS_NAME+".getConfigService","168");
			}
			
			catch (InvocationTargetException e) {			
		        if (logger.isLoggable(Level.FINE)) {
		            logger.log(Level.FINE,"getConfigService: " + "Cannot get config service instance for: " + configServiceClass.getName());
		        }
		        FFDCFilter.processException(e,CLASS_NAME+".getConfigService","168");
			}			
		}
		return configService;
	}
	
	public void updateTopology()
	throws TopologyConfigurationException
	{
		if(logger.isLoggable(Level.ALL)) {
			logger.log(Level.ALL, "updateTopology: " + getTopology().getName());
		}

		// WPS is checked before WESB; if the node supports neither, the runtime list is left
		// unchanged and runningVersion stays the empty string.
		String runtimeId = null;
        if (NodeMetaData.currentNode.isSupported("WPS")) {
            runtimeId = "WPS";
        } else if (NodeMetaData.currentNode.isSupported("WESB")) {
            runtimeId = "WESB";
        }
		
		String runningVersion="";
		try
		{
	        if(runtimeId != null)
	        {
				WBIRuntimeCapability runtime = WBITopologyMgr.instance.getTopDefMgr().createRuntime(runtimeId);
				runningVersion = NodeMetaData.currentNode.getRuntimeVer(runtimeId);
				runtime.setVersion(runningVersion);
				// Clearing before adding leaves exactly one runtime entry, the one for the current
				// node.
				top.getRuntime().clear();
				top.getRuntime().add(runtime);
	        }
		}
		catch (WBINDException exception)
		{
			FFDCFilter.processException(exception,getClass().getName()+".updateTopology","182");
			throw new TopologyConfigurationException(exception);
		}
		
		// Each live component refreshes its configuration before the model lists are rebuilt from
		// the indexes; null slots belong to removed components.
		for (ComponentConfiguration c : getComponents())
		{
			if (c != null)
			{
				c.updateConfiguration();
			}
		}
		
		// The model's role list is rebuilt from the roles map, and each role's node list is
		// refilled from its target wrapper; roles removed through removeDeploymentTargets are
		// therefore dropped from the model.
		List<WBITopologyRole> rs = top.getRoles();
		rs.clear();
		String version=null;
		for (String roleName : roles.keySet())
		{
			WBITopologyRole role = roles.get(roleName);
			List<WBINode> nodes = role.getNodes();
			nodes.clear();

			WBIDeploymentTarget dt = role.getDeploymentTarget();
			TCDeploymentTarget tcdt = dts.make(dt);			
			tcdt.getNodes(nodes);
			role.setStatus("Complete");
			version = role.getVersion();
			// A role with a null or empty version takes the running version; for example a role
			// with version "" on a WPS node gets the node's WPS runtime version, while with no
			// supported runtime it keeps "".
			if(version==null || version.equals(""))
			{
				role.setVersion(runningVersion);	// Set to current running one if not set by user
			}
			rs.add(role);
		}
		
		// Components in state none are left out. Each written component has its dependency
		// properties rebuilt from the prerequisite index, but only top-level components go into
		// the model's component list.
		List<WBIComponent> cs = top.getComponents();
		cs.clear();
		for (ComponentConfiguration c : getComponents())
		{
			if(c != null && c.getConfiguration() != ConfigurationState.none)
			{
				WBIComponent wbic = c.getComponent();
				version = wbic.getVersion();
				if(version == null || version.equals(""))
				{
					wbic.setVersion(runningVersion);		// Set to current running one if not set by user
				}
				List<WBIProperty> wbideps = wbic.getDependencies();
				wbideps.clear();
				Set<String> preqs = getPrerequisiteComponents(c);
				for (String preqName : preqs)
				{
					// A prerequisite name no longer registered returns null and is dropped from
					// the written dependencies.
					ComponentConfiguration preq = getComponent(preqName);
					if (preq != null)
					{
						// Written in the same shape addComponent reads back: name holds the
						// prerequisite's type and value holds its name.
						WBIProperty property = WBITopologyFactory.eINSTANCE.createWBIProperty();
						property.setName(preq.getType());
						property.setValue(preqName);
						property.setType("String");
						wbideps.add(property);
					}
				}
				if(c.isTopLevel())
				{
					cs.add(wbic);
				}
			}
		}
	}
	
	/**
	 * Only the first call does work; every later call just logs, and only components that have a
	 * unit are synchronized.
	 */
	public void synchronizeTopology()
	{
		if(logger.isLoggable(Level.ALL)) {
			logger.log(Level.ALL, "synchronizeTopology: " + getTopology().getName());
		}

		if (!synchronize)
		{
			if(logger.isLoggable(Level.ALL)) {
				logger.log(Level.ALL, "synchronizeTopology: Synchronize topology");
			}

			synchronize = true;
			for (ComponentConfiguration config : getComponents())
			{
				if(config != null && config.getUnit()!=null)
				{
					config.synchronizeConfiguration();
				}
			}
		}
	}

	public boolean isSynchronizeTopology() {
		return synchronize;
	}
	
	public TopologyConfigurationHelper getHelper()
	{
		return helper;
	}
	
	public void setHelper(TopologyConfigurationHelper helper)
	{
		this.helper = helper;
	}

	public void addListener(TopologyConfigurationListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeListener(TopologyConfigurationListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * Casts the wrapper's target to WBICluster; the repository creates or finds the wrapper by
	 * cluster name.
	 */
	public WBICluster toCluster(String clusterName)
	{
		return (WBICluster) dts.makeCluster(clusterName,session).getDeploymentTarget();
	}
	
	public WBISingleServer toServer(String nodeName, String serverName)
	{
		return (WBISingleServer) dts.makeServer(nodeName,serverName,session).getDeploymentTarget(); 
	}
	
	public WBIDeploymentTarget toDeploymentTarget(String contextId) {
		return dts.make(contextId,session).getDeploymentTarget();
	}
	
	public WBINode toNode(String nodeName)
	{
		return dts.makeNode(nodeName);
	}
	
	public String getContextId(WBIDeploymentTarget dt)
	{
		TCDeploymentTarget tcdt = dts.make(dt);
		return tcdt.getContextId();
	}
	
	public WBINode[] getNodes(WBIDeploymentTarget dt)
	{
		TCDeploymentTarget tcdt = dts.make(dt);
		return tcdt.getNodes();
	}
	
	/**
	 * The single-element array lets the anonymous visitor hand its result back. resolve returns an
	 * array and only its first match is used; config-service and connector failures are wrapped in
	 * TopologyConfigurationException.
	 */
	public ObjectName getObjectName(WBIDeploymentTarget dt)
	throws TopologyConfigurationException
	{
		final ConfigService configService = ServiceProviderHelper.getConfigService();
		final ObjectName[] on = {null};

		accept(dt,new DeploymentTargetVisitor()
			{
				public void visit(WBICluster cluster) throws TopologyConfigurationException
				{
					try
					{
						String clusterName = cluster.getName();
						on[0] = configService.resolve(session,"ServerCluster="+clusterName)[0];
					}
					catch (ConfigServiceException e)
					{
						throw new TopologyConfigurationException(e);
					}
					catch (ConnectorException e)
					{
						throw new TopologyConfigurationException(e);
					}
				}
				
				public void visit(WBISingleServer server) throws TopologyConfigurationException
				{
					try
					{
						TCDeploymentTarget tcdt = dts.make(server);
						String serverName = server.getName();
						// A single server is resolved through the first node its wrapper reports,
						// for example "Node=n1:Server=s1".
						String nodeName = tcdt.getNodes()[0].getName();
						on[0] = configService.resolve(session,"Node="+nodeName+":Server="+serverName)[0];
					}
					catch (ConfigServiceException e)
					{
						throw new TopologyConfigurationException(e);
					}
					catch (ConnectorException e)
					{
						throw new TopologyConfigurationException(e);
					}
				}
			});
			
		return on[0];
	}
	
	/**
	 * Cluster c1 gives "Cluster=c1"; server s1 on node n1 gives "Node=n1:Server=s1". A
	 * TopologyConfigurationException from accept is recorded through FFDC and null is returned.
	 */
	public String getScope(final WBIDeploymentTarget dt) {
		final String METHOD_NAME = "getScope";
		final String[] scope = {null};

		try
		{
			accept(dt,new DeploymentTargetVisitor()
					{
						public void visit(WBICluster cluster) {
							scope[0] = "Cluster="+cluster.getName();
						}
						
						public void visit(WBISingleServer server) {
							scope[0] ="Node="+getNodes(dt)[0].getName()+":Server="+dt.getName();
						}
					});
		} catch (TopologyConfigurationException e){
			FFDCFilter.processException(e,CLASS_NAME+"."+METHOD_NAME,"1001");
		}
					
		return scope[0];
	}
	
	/**
	 * Cluster c1 gives "c1"; server s1 on node n1 gives "s1:n1", with the server name first.
	 */
	public String getShortScope(final WBIDeploymentTarget dt)
	{
		final String[] scope = {null};

		try
		{
			accept(dt,new DeploymentTargetVisitor()
					{
						public void visit(WBICluster cluster) {
							scope[0] = cluster.getName();
						}
						
						public void visit(WBISingleServer server) {
							scope[0] =dt.getName()+":"+getNodes(dt)[0].getName();
						}
					});
		} catch (TopologyConfigurationException e){
			FFDCFilter.processException(e,CLASS_NAME+".getShortScope","347");
		}
					
		return scope[0];
	}
	
	/**
	 * Cluster c1 gives "c1"; server s1 on node n1 gives "n1_s1", with the node name first and an
	 * underscore separator.
	 */
	public String getAppSuffix(final WBIDeploymentTarget dt)
	{
		final String[] scope = {null};

		try
		{
			accept(dt,new DeploymentTargetVisitor()
					{
						public void visit(WBICluster cluster) {
							scope[0] = cluster.getName();
						}
						
						public void visit(WBISingleServer server) {
							scope[0] =getNodes(dt)[0].getName()+'_'+dt.getName();
						}
					});
		} catch (TopologyConfigurationException e){
			FFDCFilter.processException(e,CLASS_NAME+".getAppSuffix","347");
		}
					
		return scope[0];
	}
	
	/**
	 * Slots are cluster, node and server; for example cluster c1 gives {"c1", null, null} and
	 * server s1 on n1 gives {null, "n1", "s1"}.
	 */
	public String[] getDeploymentTargetName(final WBIDeploymentTarget dt)
	{
		final String[] dtName = {null, null, null};

		try
		{
			accept(dt,new DeploymentTargetVisitor()
					{
						public void visit(WBICluster cluster) {
							dtName[0] = cluster.getName();
						}
						
						public void visit(WBISingleServer server) {
							dtName[1] = getNodes(dt)[0].getName();
							dtName[2] = dt.getName();
						}
					});
		} catch (TopologyConfigurationException e){
			FFDCFilter.processException(e,CLASS_NAME+".getDeploymentTargetName","347");
		}
					
		return dtName;
	}
	
	/**
	 * Creates a role only when the target's wrapper has none, so repeated calls for the same
	 * target add nothing. The new role's name and id are both the wrapper's display name.
	 */
	public void addDeploymentTarget(WBIDeploymentTarget dt)
	{
		
		if(logger.isLoggable(Level.ALL)) {
			logger.log(Level.ALL, "addDeploymentTarget: DE: " + getTopology().getName() + ", DT: " + dt.getName());
		}

		TCDeploymentTarget tcdt = dts.make(dt);
		WBITopologyRole role = tcdt.getRole();
		if (role == null)
		{
			// Create a role for this deployment target.
			role = WBITopologyFactory.eINSTANCE.createWBITopologyRole();
			role.setName(getRoleName(tcdt));
			role.setId(role.getName());
			role.setDeploymentTarget(dt);
			addTopologyRole(role);
		}
	}
	
	public void removeDeploymentTargets(Set<WBIDeploymentTarget> dts)
	throws TopologyConfigurationException
	{
		removeDeploymentTargets(dts,false);
	}
	
	/**
	 * Removes components found on the targets, then unbinds each target's role; deep also removes
	 * their dependents.
	 */
	public void removeDeploymentTargets(Set<WBIDeploymentTarget> dts, boolean deep)
	throws TopologyConfigurationException
	{
		if(logger.isLoggable(Level.ALL)) {
			logger.log(Level.ALL, "removeDeploymentTargets: DE: " + getTopology().getName());
		}

		for (WBIDeploymentTarget dt : dts)
		{
			// The role's component list is copied because removeComponent removes entries from
			// that same list while this loop runs.
			for (ComponentConfiguration c : new ArrayList<ComponentConfiguration>(getComponents(dt)))
			{
				// Skips components that an earlier deep removal in this pass has already removed
				// as dependents.
				if (getComponentIndex(c) != -1)
				{
					removeComponent(c,deep);
				}
			}
		}
		
		// Roles are unbound only after their components are gone; afterwards getTopologyRole
		// returns null for the target and getComponents(dt) is empty.
		for (WBIDeploymentTarget dt : dts)
		{
			TCDeploymentTarget tcdt = this.dts.make(dt);
			WBITopologyRole role = tcdt.getRole();
			if (role != null)
			{
				roles.remove(role.getName());
				roleToComponents.remove(role.getName());
				tcdt.setRole(null);
			}
		}
	}
	
	/**
	 * Builds a new list each call, in role insertion order.
	 */
	public List<WBIDeploymentTarget> getDeploymentTargets()
	{
		List<WBIDeploymentTarget> dts = new ArrayList<WBIDeploymentTarget>();
		for (WBITopologyRole role : roles.values())
		{
			dts.add(role.getDeploymentTarget());
		}
		return dts;
	}

	/**
	 * Re-adding a name returns the existing instance if isIdentical holds and otherwise throws
	 * IllegalArgumentException. Otherwise the component is filed in every index, its dependency
	 * properties become prerequisite links, and it is synchronized when synchronizeTopology has
	 * already run.
	 */
	public ComponentConfiguration addComponent(ComponentConfiguration component)
	throws TopologyConfigurationException
	{
		String componentName = component.getName();
		if(logger.isLoggable(Level.ALL)) {
			logger.log(Level.ALL, "addComponent: DE: " + getTopology().getName() + ", component: " + componentName);
		}
		
		if (componentName == null || componentName.equals(""))
		{
			throw new IllegalArgumentException("The component name cannot be empty.");
		}
		int index = getComponentIndex(component);
		if (index != -1)
		{
			ComponentConfiguration old = componentList.get(index);
			
			assert old != null;
			               
			if (isIdentical(old,component))
			{
				return old;
			}
			throw new IllegalArgumentException("A different component "+component.getName()+" exists already. Attempting to override with a different instance.");
		}

		// Check the single deployment target configuration constraint.
		WBIDeploymentTarget dt = getDeploymentTarget(component);
		String componentType = component.getType();
		if (dt != null && getComponentCount(componentType,dt) > 0 && component.singleDeploymentTargetConfiguration())
		{
			getHelper().message(new SingleDeploymentTargetConfigurationConstraintViolation(componentType,dt,getTopology()));
		}
		
		// Put the component in a list and keep the index and component in 
		// maps keyed by name so we can look them up quickly.
		ComponentIndex cidx = new ComponentIndex(component,componentList.size());
	    componentList.add(component);
		components.put(componentName,cidx);
		
		// Map the components by type so we can quickly find all components
		// of a given type.
		List<ComponentConfiguration> tcs = typeToComponents.get(componentType);
		if (tcs == null)
		{
			tcs = new ArrayList<ComponentConfiguration>();
			typeToComponents.put(componentType,tcs);
		}
		tcs.add(component);
		
		// Map the components by role so we can quickly get the components
		// on a given deployment target.
		String roleName = component.getTopologyRole();
		// When the role is missing, the helper is told and the component stays out of the role
		// index, so getComponents(dt) never returns it although the name and type indexes hold it.
		if (!roles.containsKey(roleName))
		{
			getHelper().message(new MissingTopologyRoleForComponent(top.getName(),roleName,componentName,component.getType()));
		}
		else
		{
			List<ComponentConfiguration> cs = roleToComponents.get(roleName);
			if (cs == null)
			{
				cs = new ArrayList<ComponentConfiguration>();
				roleToComponents.put(roleName,cs);
			}
			cs.add(component);
		}

		// Keep dependent component name to prerequisite component name map
		// for quick lookup.
		for (WBIProperty property : component.getComponent().getDependencies())
		{
			String preqComponentType = property.getName();
			if (getComponentFactory(preqComponentType) != null)
			{
				String preqComponentName = property.getValue();
				addPrerequisiteComponent(component,preqComponentName);
			}
		}
		
		if (isSynchronizeTopology()) {
			if (component.getUnit()!=null)
				component.synchronizeConfiguration();
		}
		
		return component;
	}
	
	public void removeComponent(ComponentConfiguration component)
	throws TopologyConfigurationException
	{
		removeComponent(component,false);
	}
	
	/**
	 * A configured component, or one with dependents when deep is false, is reported to the
	 * helper. Dependents are then removed recursively with the same deep flag before this
	 * component is unlinked from all indexes.
	 */
	public void removeComponent(ComponentConfiguration component, boolean deep)
	throws TopologyConfigurationException
	{
		String componentName = component.getName();
		int cIndex = getComponentIndex(component);
		if(logger.isLoggable(Level.ALL)) {
			logger.log(Level.ALL, "removeComponent: DE: " + getTopology().getName() + ", component: " + componentName);
		}
		
		if (componentName == null || componentName.equals(""))
		{
			throw new IllegalArgumentException("The component name cannot be empty.");
		}
		
		if (component.getConfiguration() == ConfigurationState.configured)
		{
			getHelper().message(new CannotRemoveConfiguredComponent(component.getComponent(),getTopology()));
		}
		Set<String> deps = getDependentComponents(component);
		if (!deps.isEmpty())
		{
			// This component has dependent components that need to be removed first.
			// If not deep then this is an error.
			if (!deep)
			{
				getHelper().message(new CannotRemoveComponentConfiguration(component.getComponent(),deps,getTopology()));
			}
			
			// Remove all the dependent components recursively.
			for (String refName : new ArrayList<String>(deps))
			{
				ComponentConfiguration ref = getComponent(refName);
				removeComponent(ref,deep);
			}
		}
		
		// Remove the component from the component list and component index.
		// and remove its bindings.
		components.remove(componentName);
		componentList.set(cIndex, null); // Keeps the slot so the indexes of the other components stay valid.
		
		List<ComponentConfiguration> tcs = typeToComponents.get(component.getType());
		if (tcs != null)
		{
			tcs.remove(component);
		}

		String roleName = component.getTopologyRole();
		List<ComponentConfiguration> cs = roleToComponents.get(roleName);
		if (cs != null)
		{
			cs.remove(component);
		}
		
		// Unlinks this component from each prerequisite's dependent set before its own entries are
		// dropped.
		for (String preqName : getPrerequisiteComponents(component))
		{
			deps = dependentComponents.get(preqName);
			if (deps != null)
			{
				deps.remove(component.getName());
			}
		}
		
		dependentComponents.remove(component.getName());
		prerequisiteComponents.remove(component.getName());
	}
	
	public ComponentConfiguration getComponent(String componentName)
	{
		ComponentIndex cindex = components.get(componentName);
		return cindex == null ? null : cindex.component;
	}
	
	/**
	 * Read-only view of the slot list, including the null slots left by removals.
	 */
	public List<ComponentConfiguration> getComponents()
	{
		return Collections.unmodifiableList(componentList);
	}
	
	/**
	 * Counts slots, including nulls; after adding three components and removing one it still
	 * returns 3.
	 */
	public int getComponentCount()
	{
		return componentList.size();
	}

	/**
	 * Goes through the target's role; a target without a role, or a role with no components, gives
	 * an empty list.
	 */
	public List<ComponentConfiguration> getComponents(WBIDeploymentTarget dt)
	{
		WBITopologyRole role = getTopologyRole(dt);
		List<ComponentConfiguration> cs = (role == null) ? null : roleToComponents.get(role.getName());
		if (cs == null)
		{
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(cs);
	}

	public int getComponentCount(WBIDeploymentTarget dt)
	{
        WBITopologyRole role = getTopologyRole(dt);
        List<ComponentConfiguration> cs = (role == null) ? null : roleToComponents.get(role.getName());
		return cs == null ? 0 : cs.size();
	}
	
	/**
	 * Filters the target's components by exact type match into a new modifiable list.
	 */
	public List<ComponentConfiguration> getComponents(String componentType, WBIDeploymentTarget dt)
	{
		List<ComponentConfiguration> cs = new ArrayList<ComponentConfiguration>();
		for (ComponentConfiguration component : getComponents(dt))
		{
			String cType = component.getType();
			if (cType.equals(componentType))
			{
				cs.add(component);
			}
		}
		return cs;
	}
	
	/**
	 * Same filter as the list version, counted without building a list; addComponent uses it for
	 * the single-target check.
	 */
	public int getComponentCount(String componentType, WBIDeploymentTarget dt)
	{
		int count = 0;
		for (ComponentConfiguration component : getComponents(dt))
		{
			String cType = component.getType();
			if (cType.equals(componentType))
			{
				count++;
			}
		}
		return count;
	}
	
	public List<ComponentConfiguration> getComponents(String componentType)
	{
		List<ComponentConfiguration> cs = typeToComponents.get(componentType);
		if (cs == null)
		{
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(cs);
	}
	
	public int getComponentCount(String componentType) {
		List<ComponentConfiguration> cs = typeToComponents.get(componentType);
		return cs == null ? 0 : cs.size();
	}
	
	public WBITopologyRole getTopologyRole(WBIDeploymentTarget dt)
	{
		TCDeploymentTarget tcdt = dts.make(dt);
		return tcdt.getRole();
	}

	/**
	 * Goes from the component's role name to the registered role; null when that role is not
	 * registered.
	 */
	public WBIDeploymentTarget getDeploymentTarget(ComponentConfiguration component)
	{
		WBIComponent c = component.getComponent();
		String roleName = c.getTopologyRole();
		WBITopologyRole role = roles.get(roleName);
		return role == null ? null : role.getDeploymentTarget();	
	}

	/**
	 * The target must already have a role, such as one made by addDeploymentTarget; only the role
	 * name on the component model is changed.
	 */
	public void setDeploymentTarget(ComponentConfiguration component, WBIDeploymentTarget dt)
	{
		WBITopologyRole role = getTopologyRole(dt);
		component.getComponent().setTopologyRole(role.getName());
	}

	/**
	 * Read-only view of the component's prerequisite names, or an empty set when none are
	 * recorded.
	 */
	public Set<String> getPrerequisiteComponents(ComponentConfiguration component)
	{
		Set<String> cs = prerequisiteComponents.get(component.getName());
		if (cs == null)
		{
			cs = Collections.emptySet();
		}
		else
		{
			cs = Collections.unmodifiableSet(cs);
		}
		return cs;
	}
	
	/**
	 * Read-only view of the names of components that list this one as a prerequisite, or an empty
	 * set.
	 */
	public Set<String> getDependentComponents(ComponentConfiguration component)
	{
		Set<String> cs = dependentComponents.get(component.getName());
		if (cs == null)
		{
			cs = Collections.emptySet();
		}
		else
		{
			cs = Collections.unmodifiableSet(cs);
		}
		return cs;
	}

	/**
	 * Updates both directions; for example adding prerequisite "B" to A gives prerequisites {B}
	 * for A and dependents {A} for B. The sets are TreeSets, so a repeat add changes nothing and
	 * names stay sorted.
	 */
	public void addPrerequisiteComponent(ComponentConfiguration component, String prereqComponentName)
	{
		Set<String> preqs = prerequisiteComponents.get(component.getName());
		if (preqs == null)
		{
			preqs = new TreeSet<String>();
			prerequisiteComponents.put(component.getName(),preqs);
		}
		preqs.add(prereqComponentName);
		
		Set<String> deps = dependentComponents.get(prereqComponentName);
		if (deps == null)
		{
			deps = new TreeSet<String>();
			dependentComponents.put(prereqComponentName,deps);
		}
		deps.add(component.getName());
	}

	/**
	 * Removes the link in both directions; missing sets are skipped.
	 */
	public void removePrerequisiteComponent(ComponentConfiguration component, String prereqComponentName)
	{
		Set<String> preqs = prerequisiteComponents.get(component.getName());
		if (preqs != null)
		{
			preqs.remove(prereqComponentName);
		}
		
		Set<String> deps = dependentComponents.get(prereqComponentName);
		if (deps != null)
		{
			deps.remove(component.getName());
		}
	}
	
	/**
	 * Drops every prerequisite link of the component in both directions, leaving an empty
	 * prerequisite set in place.
	 */
	public void removePrerequisiteComponents(ComponentConfiguration component)
	{
		Set<String> preqs = prerequisiteComponents.get(component.getName());
		if (preqs != null)
		{
			for (String preq : preqs)
			{
				Set<String> deps = dependentComponents.get(preq);
				deps.remove(component.getName());
			}
			preqs.clear();
		}
	}
	
	/**
	 * A role with an existing name replaces the earlier one in the map; the target's wrapper is
	 * then bound to this role.
	 */
	private void addTopologyRole(WBITopologyRole role)
	{
		roles.put(role.getName(),role);
		WBIDeploymentTarget dt = role.getDeploymentTarget();
		TCDeploymentTarget tcdt = dts.make(dt);
		tcdt.setRole(role);
	}

	private String getRoleName(TCDeploymentTarget dt)
	{
		return dt.getDisplayName();
	}
	
	/**
	 * On a miss, the helper is given an UnknownComponentType message; a factory it supplies is
	 * registered for later lookups, and the result can still be null.
	 */
	private ComponentConfigurationFactory getCheckedComponentFactory(String componentType)
	throws TopologyConfigurationException
	{
		ComponentConfigurationFactory factory = componentFactories.get(componentType);
		if (factory == null)
		{
			UnknownComponentType uct = new UnknownComponentType(componentType,top);
			helper.message(uct);
			factory = uct.getFactory();
			if (factory != null)
			{
				addComponentFactory(factory);
			}
		}
		return factory;
	}

	/**
	 * Compares, through Utils.equals, the two configurations and then their type, role,
	 * configuration state and prerequisite sets; all must match.
	 */
	private boolean isIdentical(ComponentConfiguration left, ComponentConfiguration right)
	{
		if (!Utils.equals(left,right))
		{
			return false;
		}
		if (!Utils.equals(left.getType(),right.getType()))
		{
			return false;
		}
		if (!Utils.equals(left.getTopologyRole(),right.getTopologyRole()))
		{
			return false;
		}
		if (!Utils.equals(left.getConfiguration(),right.getConfiguration()))
		{
			return false;
		}
		return Utils.equals(getPrerequisiteComponents(left),getPrerequisiteComponents(right));
	}
	
	/**
	 * Returns the raw slot, which is null for a removed component.
	 */
	public ComponentConfiguration getComponent(int componentIndex)
	{
		return componentList.get(componentIndex);
	}
	
	/**
	 * Returns -1 when no component of that name is registered.
	 */
	public int getComponentIndex(ComponentConfiguration component)
	{
		ComponentIndex cindex = components.get(component.getName());
		return cindex == null ? -1 : cindex.index;
	}
	
	/**
	 * Keyed by the factory's component type; a second factory for the same type replaces the
	 * first.
	 */
	public void addComponentFactory(ComponentConfigurationFactory factory)
	{
		componentFactories.put(factory.getComponentType(),factory);
	}

	public ComponentConfigurationFactory getComponentFactory(String componentType)
	{
		return componentFactories.get(componentType);
	}
	
	/**
	 * Lets the scope and name methods handle the two target kinds without casting at each call
	 * site.
	 */
	private interface DeploymentTargetVisitor
	{
		public void visit(WBICluster cluster)
		throws TopologyConfigurationException;
		
		public void visit(WBISingleServer server)
		throws TopologyConfigurationException;
	}
	
	/**
	 * Pairs a component with its slot in componentList for lookup by name.
	 */
	private static class ComponentIndex
	{
		public ComponentConfiguration component;
		public int index;
		
		public ComponentIndex(ComponentConfiguration component, int index)
		{
			this.component = component;
			this.index = index;
		}
	}
	
	
	/**
	 * Cluster is tested before single server; any other target type raises
	 * IllegalArgumentException, which is unchecked and so is not caught by the catch blocks in the
	 * scope methods.
	 */
	private void accept(
		WBIDeploymentTarget dt,
		DeploymentTargetVisitor visitor)
	throws TopologyConfigurationException
	{
		if (dt instanceof WBICluster)
		{
			visitor.visit((WBICluster) dt);
		}
		else if (dt instanceof WBISingleServer)
		{
			visitor.visit((WBISingleServer) dt);
		}
		else
		{
			throw new IllegalArgumentException("Cannot handle this instance: "+dt.getClass().getName());
		}
	}
}
