#!/bin/sh
# Makes the database assets from the SQL beside this script (needs sqlite3): the code library
# temp_save.dat, and the user's empty tsg_user.db in the five pieces UserDatabaseHelper joins.
set -e
cd "$(dirname "$0")"
A=../assets
T=$(mktemp -d)
cat schema.sql library.sql | sqlite3 $T/temp_save.dat
sqlite3 $T/tsg_user.db < schema.sql
cp $T/temp_save.dat $A/temp_save.dat
split -n 5 -a 3 --numeric-suffixes=1 $T/tsg_user.db $A/tsg_user.db.
rm -r $T
