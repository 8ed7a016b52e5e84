// Stand-in for Google Play services' Google+ people API (com.google.android.gms.plus.People):
// the signed-in account as a Person, and the people visible to it, named by the system property
// mobo.google.visible (a comma list of display names; none when unset).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public class People {

    public static class LoadPeopleResult {
        private final Status status;
        private final PersonBuffer personBuffer;

        public LoadPeopleResult(Status status, PersonBuffer personBuffer) {
            this.status = status;
            this.personBuffer = personBuffer;
        }

        public Status getStatus() {
            return status;
        }

        public PersonBuffer getPersonBuffer() {
            return personBuffer;
        }
    }

    /** The connected account, or null when the client is not connected. */
    public Person getCurrentPerson(GoogleApiClient client) {
        String email = client.getStandInAccountEmail();
        if (email == null) {
            return null;
        }
        return new Person(email, client.getStandInAccountName(), System.getProperty("mobo.google.photo", ""));
    }

    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        List<Person> people = new ArrayList<Person>();
        for (String name : System.getProperty("mobo.google.visible", "").split(",")) {
            if (!name.trim().isEmpty()) {
                people.add(new Person(null, name.trim(), ""));
            }
        }
        return new PendingResult<LoadPeopleResult>(
                new LoadPeopleResult(new Status(CommonStatusCodes.SUCCESS), new PersonBuffer(people)));
    }
}
