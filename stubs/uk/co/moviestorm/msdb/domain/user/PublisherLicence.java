// Stand-in for the user and licence server's client library: the licence that makes a user a publisher.
package uk.co.moviestorm.msdb.domain.user;

public interface PublisherLicence {

    byte[] getSecureLicenceObject();
}
