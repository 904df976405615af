// Stand-in for Oracle MDS's MOChangeEvent, written from this library's calls: the notice that
// a metadata document was saved; no listener here reads more than that.
package oracle.mds.notifications;

public class MOChangeEvent {
}
