// Stand-in for the user and licence server's client library.
package uk.co.moviestorm.msdb.services.user;

import uk.co.moviestorm.msdb.exceptions.FactoryException;

public class UserServiceFactory {

    public static UserServiceFactory getInstance() throws FactoryException {
        return new UserServiceFactory();
    }

    public UserService getService() {
        return new UserService();
    }
}
