-- Tables both databases share: the remotes and their keys (code_str: hex, bit-swapped as stored,
-- see Show_Control.reverseBits).
PRAGMA page_size = 1024;
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE control_list (ID INTEGER PRIMARY KEY AUTOINCREMENT, define_ID TEXT, control_type INTEGER,
  name_ch TEXT, name_en TEXT, brand_ch TEXT, brand_en TEXT, control_model TEXT, control_version TEXT,
  come_from INTEGER, device_ID TEXT, note TEXT, update_time TEXT);
CREATE TABLE button_data (ID INTEGER PRIMARY KEY AUTOINCREMENT, control_ID INTEGER, define_ID TEXT,
  order_ID INTEGER, code_str TEXT, dis_ch TEXT, dis_en TEXT, note TEXT);
