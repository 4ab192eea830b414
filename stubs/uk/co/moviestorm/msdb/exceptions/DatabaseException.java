// Stand-in for the user and licence server's client library.
package uk.co.moviestorm.msdb.exceptions;

public class DatabaseException extends Exception {
}
