/*
 * Holds the category and country lists used by the add-radio page, and looks up an internal id
 * from an exact, case-sensitive display name.
 */
package com.brivano.objet;

public class JsonDataNeedsPageAjoutRadio {
	private Categorie[] CATEGORIES = new Categorie[0];
	public Pays[] 			PAYS = new Pays[0];
	
	public Categorie[] getCategories()
	{
		if (CATEGORIES==null) this.CATEGORIES = new Categorie[0];
		return this.CATEGORIES;
	}
	
	public String getIdPaysOuCatFromLibelle(String libelle, String pays_ou_categorie)
	{
		if (pays_ou_categorie.equals("CATEGORIE"))
		{
			for (Pays p : this.PAYS)
			{
				if (libelle.equals(p.getNOM())) return p.getID_INTERNE();
			}
		}
		else
		{
			for (Categorie p : this.CATEGORIES)
			{
				if (libelle.equals(p.getNOM())) return p.getID_INTERNE();
			}
		}
		
		// "0" is returned when no name matches or the searched array is empty.
		return "0";
	}
	
}
