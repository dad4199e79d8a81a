/*
 * Injection contract whose inject call fills the dependencies of a PersonInfoActivity.
 */
package com.app.authorization.personinfo.di;

import com.app.authorization.personinfo.ui.PersonInfoActivity;

public interface PersonInfoComponent {

    void inject(PersonInfoActivity activity);
}
