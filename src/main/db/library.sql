-- The code library (asset temp_save.dat): control types, brands, library remotes (come_from 1)
-- and their keys. Run after schema.sql.
CREATE TABLE control_type (ID INTEGER PRIMARY KEY, define_ID TEXT, ico_img TEXT, name_ch TEXT,
  name_en TEXT, template_file TEXT);
INSERT INTO control_type VALUES
  (1, 'CT01', 'type_icon_1', '电视', 'TV', 'tv'),
  (2, 'CT02', 'type_icon_2', '网络电视', 'Smart TV', 'tv'),
  (3, 'CT03', 'type_icon_3', '机顶盒', 'Set-top box', 'tv'),
  (4, 'CT04', 'type_icon_4', '网络盒子', 'Network box', 'tv'),
  (5, 'CT05', 'type_icon_5', '空调', 'Air conditioner', 'air'),
  (6, 'CT06', 'type_icon_6', 'DVD', 'DVD', 'tv'),
  (7, 'CT07', 'type_icon_7', '风扇', 'Fan', 'tv'),
  (8, 'CT08', 'type_icon_8', '相机', 'Camera', 'tv'),
  (9, 'CT09', 'type_icon_9', '音响', 'Audio', 'tv'),
  (10, 'CT10', 'type_icon_10', '投影仪', 'Projector', 'tv'),
  (11, 'CT11', 'type_icon_11', '其它', 'Other', 'other');

CREATE TABLE brand_list (ID INTEGER PRIMARY KEY, brand_ch TEXT, brand_en TEXT, control_type INTEGER);
INSERT INTO brand_list (brand_ch, brand_en, control_type) VALUES
  ('康佳', 'Konka', 1), ('长虹', 'Changhong', 1), ('海信', 'Hisense', 1), ('索尼', 'Sony', 1),
  ('小米', 'Xiaomi', 2), ('乐视', 'LeTV', 2),
  ('华为', 'Huawei', 3), ('中兴', 'ZTE', 3), ('九州', 'Jiuzhou', 3),
  ('小米', 'Xiaomi', 4), ('天猫', 'Tmall', 4),
  ('格力', 'Gree', 5), ('美的', 'Midea', 5), ('海尔', 'Haier', 5),
  ('先科', 'SAST', 6), ('艾美特', 'Airmate', 7), ('尼康', 'Nikon', 8), ('漫步者', 'Edifier', 9),
  ('爱普生', 'Epson', 10), ('其它', 'Other', 11);

-- Air conditioners: control_model is the CodeCodec.buildAirCode model; their keys are the air
-- key template below, their codes are built from the state.
INSERT INTO control_list (ID, define_ID, control_type, name_ch, name_en, brand_ch, brand_en,
  control_model, control_version, come_from, device_ID, note, update_time) VALUES
  (1, 'LIB0000000000000TV01', 1, '电视', 'TV', '康佳', 'Konka', 'LED32', '1', 1, 'D10001', '', '2015-06-01'),
  (2, 'LIB0000000000000TV02', 1, '电视', 'TV', '长虹', 'Changhong', 'LED42', '1', 1, 'D10002', '', '2015-06-01'),
  (3, 'LIB000000000000STB01', 3, '机顶盒', 'Set-top box', '华为', 'Huawei', '北京有线', '1', 1, 'D30001', '', '2015-06-01'),
  (4, 'LIB000000000000STB02', 3, '机顶盒', 'Set-top box', '中兴', 'ZTE', '广东电信', '1', 1, 'D30002', '', '2015-06-01'),
  (5, 'LIB0000000000000AC01', 5, '空调', 'Air conditioner', '格力', 'Gree', '1', '1', 1, 'D50001', '', '2015-06-01'),
  (6, 'LIB0000000000000AC02', 5, '空调', 'Air conditioner', '美的', 'Midea', '2', '1', 1, 'D50002', '', '2015-06-01');

INSERT INTO button_data (control_ID, define_ID, order_ID, code_str, dis_ch, dis_en, note) VALUES
  (0, 'AME3FNL0CPF0YYJZGLL8', 1, '', '电源', 'Power', '电源'),
  (0, 'AME3FNL0CPF0YYJZGLL8', 2, '', '模式', 'Mode', '模式'),
  (0, 'AME3FNL0CPF0YYJZGLL8', 3, '', '温度加', 'Temp+', '温度加'),
  (0, 'AME3FNL0CPF0YYJZGLL8', 4, '', '温度减', 'Temp-', '温度减'),
  (0, 'AME3FNL0CPF0YYJZGLL8', 5, '', '风速', 'Fan', '风速'),
  (0, 'AME3FNL0CPF0YYJZGLL8', 6, '', '风向', 'Swing', '风向');

-- TV and set-top box keys: one frame per key, 38 kHz with 9 ms / 4.5 ms leader (CodeCodec head
-- 05 AA 55 01 15 15 15 3F AD 20, type 00), data address, ~address, command, ~command.
CREATE TEMP TABLE remote (define_ID TEXT, address INTEGER);
INSERT INTO remote VALUES ('LIB0000000000000TV01', 1), ('LIB0000000000000TV02', 64),
  ('LIB000000000000STB01', 32), ('LIB000000000000STB02', 18);
CREATE TEMP TABLE key (order_ID INTEGER, command INTEGER, dis_ch TEXT, dis_en TEXT, note TEXT);
INSERT INTO key VALUES (1, 18, '电源', 'Power', '电源'), (2, 10, '信号源', 'TV/AV', '信号源'),
  (3, 16, '频道加', 'CH+', '节目加'), (4, 17, '频道减', 'CH-', '节目减'), (5, 26, '菜单', 'Menu', '菜单'),
  (6, 64, '上', 'Up', '菜单上'), (7, 65, '下', 'Down', '菜单下'), (8, 66, '左', 'Left', '菜单左'),
  (9, 67, '右', 'Right', '菜单右'), (10, 21, '音量加', 'Vol+', '音量加'), (11, 22, '音量减', 'Vol-', '音量减'),
  (12, 68, '确定', 'OK', '确定'), (13, 13, '静音', 'Mute', '静音');
CREATE TEMP TABLE raw_key AS SELECT r.define_ID, k.order_ID, k.dis_ch, k.dis_en, k.note,
  '05AA55011515153FAD2000' || printf('%02X%02X%02X%02X', r.address, 255 - r.address, k.command, 255 - k.command) AS raw
  FROM remote r, key k;
-- Stored form: in each byte bits 7<->1, 6<->0 and 5<->4 are swapped (Show_Control.reverseBits).
WITH RECURSIVE sw(id, pos, code) AS (
  SELECT rowid, 1, '' FROM raw_key
  UNION ALL
  SELECT id, pos + 2, code || (SELECT printf('%02X', (b & 12) | (((b >> 7) & 1) << 1) | (((b >> 1) & 1) << 7)
      | ((b >> 6) & 1) | ((b & 1) << 6) | (((b >> 5) & 1) << 4) | (((b >> 4) & 1) << 5))
    FROM (SELECT (instr('0123456789ABCDEF', substr(raw, pos, 1)) - 1) * 16
      + instr('0123456789ABCDEF', substr(raw, pos + 1, 1)) - 1 AS b FROM raw_key WHERE rowid = id))
  FROM sw JOIN raw_key ON raw_key.rowid = id WHERE pos < length(raw))
INSERT INTO button_data (control_ID, define_ID, order_ID, code_str, dis_ch, dis_en, note)
  SELECT 0, define_ID, order_ID, code, dis_ch, dis_en, note FROM raw_key JOIN sw
  ON sw.id = raw_key.rowid AND sw.pos = length(raw) + 1 ORDER BY define_ID, order_ID;
