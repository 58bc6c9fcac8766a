/*
 * Orders users ascending by id.
 */
package cn.nordalix.buildingqm.domain.comparator;

import cn.nordalix.buildingqm.db.model.User;

import java.util.Comparator;

public class UserComparator implements Comparator<User> {
    @Override
    public int compare(User u1, User u2) {
        long compare = u1.getId() - u2.getId();
        // Maps the long id difference to 1, 0 or -1, so ids 7 and 4 give 1.
        if (compare > 0) {
            return 1;
        } else if (compare == 0) {
            return 0;
        } else {
            return -1;
        }
    }
}
