// Stand-in for the user and licence server's client library: a licence to one add-on.
package uk.co.moviestorm.msdb.domain.user;

public interface Licence {

    String getProductId();

    User getPublisher();

    byte[] getSecureLicenceObject();
}
