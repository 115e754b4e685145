/*
 * Nest structure data with a lookup back to the matching August house. getAugustHouse returns the
 * first of the current user's Nest-enabled houses whose structure ID equals this one. If none
 * match it returns House.noneHouse() rather than null.
 */
package com.bradalia.luna.model.workswith;

import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;

import unnamed.GsonProvider;

/**
 * Nest structure properties, matched against August houses by structure ID.
 */
public class NestStructure {
  public String structure_id;

  public String name;
  public String away;
  public String country_code;
  public String time_zone;

  public House getAugustHouse() {
    for (House hvem : User.currentUser().getHouses()) {
      if (hvem.hasNestEnabled() && hvem.getNestStructure().StructureID
          .equals(structure_id)) {
        return hvem;
      }
    }
    return House.noneHouse();
  }

  @Override
  public String toString() {
    return GsonProvider.getGson().toJson(this);
  }
}
