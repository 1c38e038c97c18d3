// Stand-in for Google Play services' Google+ person (com.google.android.gms.plus.model.people.Person):
// a user's id and name.
package com.google.android.gms.plus.model.people;

/**
 * In the library, Person and Name are interfaces; here they are classes built by constructor.
 */
public class Person {
    private final String id;
    private final Name name;

    public Person(String id, Name name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public Name getName() {
        return name;
    }

    public static class Name {
        private final String givenName;
        private final String familyName;

        public Name(String givenName, String familyName) {
            this.givenName = givenName;
            this.familyName = familyName;
        }

        public String getGivenName() {
            return givenName;
        }

        public String getFamilyName() {
            return familyName;
        }
    }
}
