/*
 * Maps entity classes to a pair of string resource ids, singular and plural, used to label
 * entities of that type in the interface. The table is filled once in a static initializer and
 * only read afterwards. getEntityInfo returns null for any Entity subclass not registered there,
 * so callers must handle that case.
 */
package de.ralveto.android.ackerblick.helper;

import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.CropType;
import de.ralveto.android.ackerblick.dao.CropVariety;
import de.ralveto.android.ackerblick.dao.CulturalPractice;
import de.ralveto.android.ackerblick.dao.Customer;
import de.ralveto.android.ackerblick.dao.Device;
import de.ralveto.android.ackerblick.dao.Entity;
import de.ralveto.android.ackerblick.dao.Farm;
import de.ralveto.android.ackerblick.dao.OperTechPractice;
import de.ralveto.android.ackerblick.dao.OperationTechnique;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.dao.Product;
import de.ralveto.android.ackerblick.dao.ProductGroup;
import de.ralveto.android.ackerblick.dao.Task;
import de.ralveto.android.ackerblick.dao.Worker;

import java.util.HashMap;

public class EntityMapping
{
	/**
	 * Keyed by exact class, so a subclass of a registered entity finds no entry.
	 */
	private static final HashMap<Class<? extends Entity>, EntityInfo> mapping = new HashMap<Class<? extends Entity>, EntityInfo>();

	static
	{
		mapping.put(CropType.class, new EntityInfo(R.string.croptype, R.string.croptypes));
		mapping.put(CropVariety.class, new EntityInfo(R.string.cropvariety, R.string.cropvarieties));
		mapping.put(CulturalPractice.class, new EntityInfo(R.string.cultural_practice, R.string.cultural_practices));
		mapping.put(Customer.class, new EntityInfo(R.string.customer, R.string.customers));
		mapping.put(Device.class, new EntityInfo(R.string.device, R.string.devices));
		mapping.put(Farm.class, new EntityInfo(R.string.farm, R.string.farms));
		mapping.put(OperationTechnique.class, new EntityInfo(R.string.operation_technique, R.string.operation_techniques));
		mapping.put(OperTechPractice.class, new EntityInfo(R.string.oper_tech_practice, R.string.oper_tech_practices));
		mapping.put(PartField.class, new EntityInfo(R.string.part_field, R.string.part_fields));
		mapping.put(Product.class, new EntityInfo(R.string.product, R.string.products));
		mapping.put(ProductGroup.class, new EntityInfo(R.string.product_group, R.string.product_groups));
		mapping.put(Task.class, new EntityInfo(R.string.task, R.string.tasks));
		mapping.put(Worker.class, new EntityInfo(R.string.worker, R.string.worker));
	}

	public static EntityInfo getEntityInfo(Class<? extends Entity> clazz)
	{
		return mapping.get(clazz);
	}

	/**
	 * Immutable holder of two string resource ids. The private constructor means only the static
	 * table creates instances.
	 */
	public static class EntityInfo
	{
		/**
		 * This is a resource id, not text, so it must be resolved through a Context to get the
		 * label.
		 */
		public final int singular;
		public final int plural;

		private EntityInfo(int singular, int plural)
		{
			this.singular = singular;
			this.plural = plural;
		}

	}
}
