package com.ibm.form.nitro.service.services.generator;

import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceParameterType;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Builds a ServiceResponseModel for each entry of a models object, keyed by the entry name. It
 * then merges inherited properties and expands model references into nested objects.
 */
public class SwaggerModelTree
{
   /**
    * A property whose type is another model. getRef returns that model's name, which is used as
    * the key into mModels, not as an xpath step.
    */
   public static class ModelRefProperty extends ServiceResponseModelProperty
   {
      private final String mModel;

      public ModelRefProperty(String pName, String pModel)
      {
         super(pName);
         mModel = pModel;
      }

      @Override
      public String getRef()
      {
         return mModel;
      }

      @Override
      public String toString()
      {
         StringBuilder result = new StringBuilder();
         result.append("ModelRef (");
         result.append(getName());
         result.append(") ");
         result.append(mModel);
         return result.toString();
      }
   }

   private final ObjectNode mModelsNode;
   private final Map<String, ServiceResponseModel> mModels = new HashMap<>();
   // Names of the models being expanded along the current chain of references.
   private final Set<String> mExpanding = new HashSet<>();

   public SwaggerModelTree(ObjectNode pModelNode)
   {
      mModelsNode = pModelNode;
   }

   public ServiceResponseModel getModel(String pType)
   {
      return mModels.get(pType);
   }

   /**
    * Runs in three passes: build every model, copy inherited properties down the subTypes
    * hierarchy, then expand model references. Each models entry must be an object, or the cast
    * throws ClassCastException.
    */
   public void generate() throws ServiceException
   {
      for (Object obj : mModelsNode.getProperties())
      {
         if (!(obj instanceof PropertyNode))
         {
            continue;
         }

         final PropertyNode modelProp = (PropertyNode) obj;
         final String name = modelProp.getName().getValue();
         final ObjectNode modelNode = (ObjectNode) modelProp.getValue();

         ServiceResponseModel model = createModel(name, modelNode);
         mModels.put(name, model);
      }

      // Need to handle the inheritance tree now
      Map<String, Set<String>> supertypes = new HashMap<>();
      // Every model gets an entry, so a model with no supertypes is ready at once.
      for (String modelName : mModels.keySet())
      {
         supertypes.put(modelName, new HashSet<String>());
      }

      for (Object obj : mModelsNode.getProperties())
      {
         if (!(obj instanceof PropertyNode))
         {
            continue;
         }

         final PropertyNode modelProp = (PropertyNode) obj;
         final String name = modelProp.getName().getValue();
         final ObjectNode modelNode = (ObjectNode) modelProp.getValue();

         ArrayNode subTypes = ServiceGenerationUtils.getPointer(modelNode, "/subTypes", ArrayNode.class);
         if (subTypes != null)
         {
            for (int i = 0; i < subTypes.size(); i++)
            {
               String sub = subTypes.get(i).getValue();
               // Each listed subtype must be a defined model, or get returns null and this throws
               // NullPointerException.
               supertypes.get(sub).add(name);
            }
         }
      }

      // Process now so we can support multiple inheritance by adding any inherited properties
      // to the models that reference it as a supertype
      while (!supertypes.isEmpty())
      {
         // Find a model whose supertypes are all resolved
         String next = null;
         // HashMap order decides which of several ready models goes first.
         for (Map.Entry<String, Set<String>> entry : supertypes.entrySet())
         {
            if (entry.getValue().isEmpty())
            {
               // don't care which one goes first... as long as everything is resolved
               next = entry.getKey();
               break;
            }
         }

         // No model is free of pending supertypes: a cycle, including a model that lists itself as
         // a subtype.
         if (next == null)
         {
            // models have cyclical inheritance
            throw new ServiceException("Models have cyclical inheritance");
         }

         // Add the supertype's properties to the models that reference it
         ServiceResponseModel nextModel = mModels.get(next);
         // A supertype is processed only after its own supertypes, so it already carries
         // everything it inherits, and grandparent properties reach this model too. The same
         // property objects are shared, not copied. A same-named property on the subtype is
         // overwritten in its slot.
         for (ServiceResponseModel model : mModels.values())
         {
            Set<String> modelSupers = supertypes.get(model.getName());
            if (modelSupers != null && modelSupers.contains(next))
            {
               for (ServiceResponseModelProperty p : nextModel.getProperties())
               {
                  model.addProperty(p);
               }

               modelSupers.remove(next);
            }
         }

         supertypes.remove(next);
      }

      // Runs after inheritance, so inherited references are expanded too. resolveModelRefs puts
      // replacements under existing names while this iterator is open; replacing a key is not a
      // structural change, so no ConcurrentModificationException follows.
      for (ServiceResponseModel model : mModels.values())
      {
         Iterator<ServiceResponseModelProperty> iter = model.getProperties().iterator();
         while (iter.hasNext())
         {
            ServiceResponseModelProperty prop = iter.next();
            resolveModelRefs(prop, model);
         }
      }
   }

   private void resolveModelRefs(ServiceResponseModelProperty pProp, ServiceResponseModelProperty.ObjectProperty pModel)
   {
      if (pProp instanceof ModelRefProperty)
      {
         ModelRefProperty modelProp = (ModelRefProperty) pProp;
         // An unknown model name, or one already being expanded, leaves the ModelRefProperty in place.
         final ServiceResponseModel model = mModels.get(modelProp.getRef());
         if (model == null || !mExpanding.add(modelProp.getRef()))
         {
            return;
         }

         // The replacement takes the property's name, so the addProperty below overwrites the
         // reference in its slot of pModel.
         ServiceResponseModelProperty.ObjectProperty newProp = new ServiceResponseModelProperty.ObjectProperty(pProp.getName());
         for (ServiceResponseModelProperty prop : model.getProperties())
         {
            newProp.addProperty(prop);
            resolveModelRefs(prop, newProp);
         }
         mExpanding.remove(modelProp.getRef());

         pModel.addProperty(newProp);
      }
      else if (pProp instanceof ServiceResponseModelProperty.ObjectProperty)
      {
         // The same object may sit in other models too, so a resolved copy replaces it in pModel
         // rather than the shared one being changed (which could make it contain itself).
         ServiceResponseModelProperty.ObjectProperty objProp = (ServiceResponseModelProperty.ObjectProperty) pProp;
         ServiceResponseModelProperty.ObjectProperty newProp = new ServiceResponseModelProperty.ObjectProperty(pProp.getName());
         for (ServiceResponseModelProperty prop : objProp.getProperties())
         {
            newProp.addProperty(prop);
            resolveModelRefs(prop, newProp);
         }
         pModel.addProperty(newProp);
      }
      else if (pProp instanceof ServiceResponseModelProperty.ArrayProperty)
      {
         // An array of models should just use the model's items instead (to produce an array of objects)
         ServiceResponseModelProperty component = ((ServiceResponseModelProperty.ArrayProperty) pProp).getComponentType();
         if (component == null)
         {
            return;
         }
         // The component is resolved like a property of its own; the new object takes the
         // component's name, which is "items" for components built by createProperty. As with
         // objects, a new array replaces the shared one in pModel.
         ServiceResponseModelProperty.ObjectProperty holder = new ServiceResponseModelProperty.ObjectProperty(null);
         holder.addProperty(component);
         resolveModelRefs(component, holder);
         ServiceResponseModelProperty newComponent = holder.getProperty(component.getName());
         if (newComponent != component)
         {
            ServiceResponseModelProperty newArray = new ServiceResponseModelProperty.ArrayProperty(pProp.getName(), newComponent);
            newArray.setDescription(pProp.getDescription());
            pModel.addProperty(newArray);
         }
      }
   }

   /**
    * The definition must have an "id"; getValue throws NullPointerException otherwise.
    */
   private ServiceResponseModel createModel(String pName, ObjectNode pNode)
   {
      ServiceResponseModel model = new ServiceResponseModel(pName);

      String id = ServiceGenerationUtils.getValue(pNode, "id");
      model.setId(id);

      Set<String> required = new HashSet<>();
      ArrayNode req = ServiceGenerationUtils.getPointer(pNode, "/required", ArrayNode.class);
      if (req != null)
      {
         for (int i = 0; i < req.size(); i++)
         {
            required.add(req.get(i).getValue());
         }
      }

      ObjectNode props = ServiceGenerationUtils.getPointer(pNode, "/properties", ObjectNode.class);
      if (props != null)
      {
         for (Object obj : props.getProperties())
         {
            if (!(obj instanceof PropertyNode))
            {
               continue;
            }

            final PropertyNode propertyProp = (PropertyNode) obj;
            final String propertyName = propertyProp.getName().getValue();
            // Each property definition must be an object.
            final ObjectNode propertyNode = (ObjectNode) propertyProp.getValue();

            ServiceResponseModelProperty property = createProperty(propertyName, propertyNode);
            if (property != null)
            {
               model.addProperty(property);
            }
         }
      }

      return model;
   }

   /**
    * With no "type" the property is a "$ref" to a model. "array" builds its component from
    * "items". Anything else maps through getSwaggerParameterType.
    */
   private ServiceResponseModelProperty createProperty(String propertyName, ObjectNode propertyNode)
   {
      ServiceResponseModelProperty property = null;

      String type = ServiceGenerationUtils.getValueOrNull(propertyNode, "type");
      String description = ServiceGenerationUtils.getValueOrDefault(propertyNode, "description", "");

      // Without a type, the property references a model through "$ref"
      if (type == null)
      {
         // Without a "type", "$ref" is required; its absence throws NullPointerException.
         type = ServiceGenerationUtils.getValue(propertyNode, "$ref");
         if (type != null)
         {
            property = new ModelRefProperty(propertyName, type);
            property.setDescription(description);
         }
      }
      else if ("array".equalsIgnoreCase(type))
      {
         // "items" must be an object: a missing one reaches createProperty as null and fails on
         // the first lookup. Items that are themselves arrays make the ArrayProperty constructor
         // throw IllegalArgumentException.
         ObjectNode items = ServiceGenerationUtils.getPointer(propertyNode, "/items", ObjectNode.class);
         ServiceResponseModelProperty itemsProp = createProperty("items", items);
         property = new ServiceResponseModelProperty.ArrayProperty(propertyName, itemsProp);
         property.setDescription(description);
      }
      else
      {
         String format = ServiceGenerationUtils.getValueOrNull(propertyNode, "format");
         ServiceParameterType paramType = ServiceGenerationUtils.getSwaggerParameterType(type, format);
         // For example, type "Pet" gives a ModelRefProperty to "Pet", while "date" maps to DATE
         // and stays a TypeProperty.
         if (paramType == ServiceParameterType.STRING && !"string".equalsIgnoreCase(type))
         {
            // Unknown types fall back on being a string, so if we end up with a
            // string for a type that isn't "string", we must be dealing with
            // a model reference.
            property = new ModelRefProperty(propertyName, type);
            property.setDescription(description);
         }
         else
         {
            property = new ServiceResponseModelProperty.TypeProperty(propertyName, paramType);
            property.setDescription(description);
         }
      }

      return property;
   }
}
