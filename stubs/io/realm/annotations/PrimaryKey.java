// Stand-in for Realm's @PrimaryKey (io.realm.annotations.PrimaryKey, 0.8x): marks the field that
// createOrUpdate*FromJson matches stored objects on.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
