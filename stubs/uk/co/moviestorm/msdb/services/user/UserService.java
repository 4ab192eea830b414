// Stand-in for the user and licence server's client library: the licence server, which refuses every licence.
package uk.co.moviestorm.msdb.services.user;

import java.util.ArrayList;
import java.util.List;

import uk.co.moviestorm.msdb.domain.user.Licence;
import uk.co.moviestorm.msdb.domain.user.PublisherLicence;
import uk.co.moviestorm.msdb.domain.user.User;
import uk.co.moviestorm.msdb.exceptions.DatabaseException;

public class UserService {

    public List<Licence> getLicences(User user) throws DatabaseException {
        return new ArrayList<Licence>();
    }

    public PublisherLicence getPublisherLicence(User user) throws DatabaseException {
        return null;
    }
}
